package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Wraps one ConfiguresEntity given at construction. It has the same shape as the other
 * ConfiguresEntity wrappers, so only this class name tells receivers which choice it holds.
 */
public class FunctionMessage {

    private ConfiguresEntity configuresEntity;

    public FunctionMessage(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
