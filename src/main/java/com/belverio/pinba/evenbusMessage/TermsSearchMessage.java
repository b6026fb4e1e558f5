package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.AllSiteEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.IndustryEntity;

/**
 * Groups seven search filters in one object: four ConfiguresEntity choices, a SexMessage, an
 * AllSiteEntity and an IndustryEntity. There is no constructor, so every field starts null and
 * stays null until its setter runs. Receivers must therefore check each field for null before
 * using it.
 */
public class TermsSearchMessage {
    /**
     * educationEntity, salaryEntity, workExperienceEntity and functionEntity all share the type
     * ConfiguresEntity, so only the field chosen tells which filter a value sets. Passing a value
     * to the wrong setter still compiles.
     */
    private ConfiguresEntity educationEntity;
    private ConfiguresEntity salaryEntity;
    private ConfiguresEntity workExperienceEntity;
    /**
     * Reuses SexMessage as a value holder, so this filter keeps both the sex string and the
     * sex_id.
     */
    private SexMessage sexMessage;
    private ConfiguresEntity functionEntity;
    private AllSiteEntity allSiteEntity;
    private IndustryEntity industryEntity;

    public ConfiguresEntity getEducationEntity() {
        return educationEntity;
    }

    public void setEducationEntity(ConfiguresEntity educationEntity) {
        this.educationEntity = educationEntity;
    }

    public ConfiguresEntity getSalaryEntity() {
        return salaryEntity;
    }

    public void setSalaryEntity(ConfiguresEntity salaryEntity) {
        this.salaryEntity = salaryEntity;
    }

    public ConfiguresEntity getWorkExperienceEntity() {
        return workExperienceEntity;
    }

    public void setWorkExperienceEntity(ConfiguresEntity workExperienceEntity) {
        this.workExperienceEntity = workExperienceEntity;
    }

    public SexMessage getSexMessage() {
        return sexMessage;
    }

    public void setSexMessage(SexMessage sexMessage) {
        this.sexMessage = sexMessage;
    }

    public ConfiguresEntity getFunctionEntity() {
        return functionEntity;
    }

    public void setFunctionEntity(ConfiguresEntity functionEntity) {
        this.functionEntity = functionEntity;
    }

    public AllSiteEntity getAllSiteEntity() {
        return allSiteEntity;
    }

    public void setAllSiteEntity(AllSiteEntity allSiteEntity) {
        this.allSiteEntity = allSiteEntity;
    }

    public IndustryEntity getIndustryEntity() {
        return industryEntity;
    }

    public void setIndustryEntity(IndustryEntity industryEntity) {
        this.industryEntity = industryEntity;
    }
}
