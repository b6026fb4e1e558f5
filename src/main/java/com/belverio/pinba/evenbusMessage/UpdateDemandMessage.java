/*
 * Carries the DemandEntity passed to the constructor. The getter and setter expose that same
 * reference, which is null if null was passed.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.DemandEntity;

public class UpdateDemandMessage {

    private DemandEntity demandEntity;

    public UpdateDemandMessage(DemandEntity demandEntity) {
        this.demandEntity = demandEntity;
    }

    public DemandEntity getDemandEntity() {
        return demandEntity;
    }

    public void setDemandEntity(DemandEntity demandEntity) {
        this.demandEntity = demandEntity;
    }
}
