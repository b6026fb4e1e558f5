/*
 * Wraps the ConfiguresEntity passed to the constructor in the same shape as the other
 * ConfiguresEntity wrappers, so only the class separates it from them.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Describe:薪水
 */

public class SalaryMessage {

    private ConfiguresEntity configuresEntity;

    public SalaryMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
