/*
 * Wraps the ConfiguresEntity passed to the constructor. The getter returns that same reference,
 * and a null argument is kept as null.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * describe:获取学历的Message发送对象
 */

public class EducationMessage {

    private ConfiguresEntity configuresEntity;

    public EducationMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
