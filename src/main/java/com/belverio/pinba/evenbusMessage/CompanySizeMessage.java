package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.CompanySizeEntity;

/**
 * Wraps the CompanySizeEntity passed to the constructor and keeps that very reference, so sender
 * and receivers share one object; the setter can replace it.
 */
public class CompanySizeMessage {
    private CompanySizeEntity companySizeEntity;

    public CompanySizeMessage(CompanySizeEntity companySizeEntity) {
        this.companySizeEntity = companySizeEntity;
    }

    public CompanySizeEntity getCompanySizeEntity() {
        return companySizeEntity;
    }

    public void setCompanySizeEntity(CompanySizeEntity companySizeEntity) {
        this.companySizeEntity = companySizeEntity;
    }
}
