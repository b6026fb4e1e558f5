package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Wraps the ConfiguresEntity given at construction and hands back that same reference. The setter
 * may replace it, and a null argument is stored without a check.
 */
public class TimeToPostMessage {
    private ConfiguresEntity configuresEntity;

    public TimeToPostMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
