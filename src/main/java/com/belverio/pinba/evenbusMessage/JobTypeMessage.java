package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Wraps a ConfiguresEntity exactly as the other ConfiguresEntity wrappers do, so receivers tell
 * them apart only by class, not by content.
 */
public class JobTypeMessage {
    private ConfiguresEntity configuresEntity;

    public JobTypeMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
