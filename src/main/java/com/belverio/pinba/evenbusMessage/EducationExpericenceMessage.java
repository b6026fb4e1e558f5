/*
 * Carries one EducationExpericenceEntity from the constructor to receivers and holds the reference
 * without copying, so both sides see the same object.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.EducationExpericenceEntity;

/**
 * Describe:教育经历
 */

public class EducationExpericenceMessage {
    private EducationExpericenceEntity educationExpericenceEntity;

    public EducationExpericenceMessage(EducationExpericenceEntity educationExpericenceEntity) {
        this.educationExpericenceEntity = educationExpericenceEntity;
    }

    public EducationExpericenceEntity getEducationExpericenceEntity() {
        return educationExpericenceEntity;
    }

    /**
     * Replacing the payload after the message is sent changes what later readers of this same
     * message see, since no copy is kept.
     */
    public void setEducationExpericenceEntity(EducationExpericenceEntity educationExpericenceEntity) {
        this.educationExpericenceEntity = educationExpericenceEntity;
    }
}
