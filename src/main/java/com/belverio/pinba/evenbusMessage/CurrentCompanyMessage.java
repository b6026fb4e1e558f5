package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.CurrentCompanyEntity;

/**
 * Carries the CurrentCompanyEntity given at construction. The field holds the same reference, so
 * changes a receiver makes are seen by the sender, and a null argument is stored without a check.
 */
public class CurrentCompanyMessage {
    private CurrentCompanyEntity currentCompanyEntity;

    public CurrentCompanyMessage(CurrentCompanyEntity currentCompanyEntity) {
        this.currentCompanyEntity = currentCompanyEntity;
    }

    public CurrentCompanyEntity getCurrentCompanyEntity() {
        return currentCompanyEntity;
    }

    public void setCurrentCompanyEntity(CurrentCompanyEntity currentCompanyEntity) {
        this.currentCompanyEntity = currentCompanyEntity;
    }
}
