/*
 * Wraps one LocationEntity, fixed by the constructor. getLocationEntity returns that same object,
 * so changes made through it are seen by everyone holding this message.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.LocationEntity;

public class LocationMessage {
    private LocationEntity locationEntity;

    public LocationMessage(LocationEntity locationEntity) {
        this.locationEntity = locationEntity;
    }

    public LocationEntity getLocationEntity() {
        return locationEntity;
    }
}
