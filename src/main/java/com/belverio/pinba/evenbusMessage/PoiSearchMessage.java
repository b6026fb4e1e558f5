package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.LocationEntity;

/**
 * Carries one LocationEntity. With no constructor, entity is null until setEntity runs.
 */
public class PoiSearchMessage {
    private LocationEntity entity;

    public LocationEntity getEntity() {
        return entity;
    }

    public void setEntity(LocationEntity entity) {
        this.entity = entity;
    }
}
