package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ResumeEntity;

/**
 * Carries the ResumeEntity passed to the constructor. The getter returns that same object, and the
 * setter can replace it after construction.
 */
public class ResumeMessage {
    private ResumeEntity resumeEntity;

    public ResumeMessage(ResumeEntity resumeEntity) {
        this.resumeEntity = resumeEntity;
    }

    public ResumeEntity getResumeEntity() {
        return resumeEntity;
    }

    public void setResumeEntity(ResumeEntity resumeEntity) {
        this.resumeEntity = resumeEntity;
    }
}
