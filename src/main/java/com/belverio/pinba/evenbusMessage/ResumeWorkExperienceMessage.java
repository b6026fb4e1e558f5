/*
 * Carries one WorkExpericenceEntity, set at construction and exposed through a getter and setter.
 * The reference is kept as passed, so a null argument or later edits to the entity reach every
 * reader.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.WorkExpericenceEntity;

/**
 * Describe:工作经历
 */

public class ResumeWorkExperienceMessage {
    private WorkExpericenceEntity workExpericenceEntity;

    public ResumeWorkExperienceMessage(WorkExpericenceEntity workExpericenceEntity) {
        this.workExpericenceEntity = workExpericenceEntity;
    }

    public WorkExpericenceEntity getWorkExpericenceEntity() {
        return workExpericenceEntity;
    }

    public void setWorkExpericenceEntity(WorkExpericenceEntity workExpericenceEntity) {
        this.workExpericenceEntity = workExpericenceEntity;
    }
}
