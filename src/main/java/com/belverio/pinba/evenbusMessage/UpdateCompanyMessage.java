/*
 * Wraps one CompanyEntity, fixed by the constructor. The getter hands back that same object rather
 * than a copy.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.CompanyEntity;

public class UpdateCompanyMessage {
    private CompanyEntity companyEntity;

    public UpdateCompanyMessage(CompanyEntity companyEntity) {
        this.companyEntity = companyEntity;
    }

    public CompanyEntity getCompanyEntity() {
        return companyEntity;
    }
}
