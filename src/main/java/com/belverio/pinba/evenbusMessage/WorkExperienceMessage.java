/*
 * Wraps the ConfiguresEntity passed to the constructor. It matches the other ConfiguresEntity
 * wrappers field for field, so receivers can tell them apart only by class.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * describe:获取工作年限的Message发送对象
 */

public class WorkExperienceMessage {

    private ConfiguresEntity configuresEntity;

    public WorkExperienceMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
