package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Wraps one ConfiguresEntity. With no constructor, the field starts null and is filled only by
 * setConfiguresEntity.
 */
public class CertificatesMessage {
    private ConfiguresEntity configuresEntity;

    public ConfiguresEntity getConfiguresEntity() {
        return configuresEntity;
    }

    public void setConfiguresEntity(ConfiguresEntity configuresEntity) {
        this.configuresEntity = configuresEntity;
    }
}
