package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.IndustryEntity;

/**
 * Carries one IndustryEntity, set in the constructor and replaceable by the setter. The reference
 * is shared with the sender, not copied.
 */
public class IndustryMessage {

    private IndustryEntity industryEntity;

    public IndustryMessage(IndustryEntity industryEntity) {
        this.industryEntity = industryEntity;
    }

    public IndustryEntity getIndustryEntity() {
        return industryEntity;
    }

    public void setIndustryEntity(IndustryEntity industryEntity) {
        this.industryEntity = industryEntity;
    }
}
