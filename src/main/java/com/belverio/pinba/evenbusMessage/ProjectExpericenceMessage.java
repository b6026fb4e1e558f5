/*
 * Carries one ProjectExpericenceEntity given at construction and keeps the same reference, so
 * edits made on either side show on both.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ProjectExpericenceEntity;

/**
 * Describe:项目经历
 */

public class ProjectExpericenceMessage {
    private ProjectExpericenceEntity projectExpericenceEntity;

    /**
     * A null argument is stored without a check, so getProjectExpericenceEntity may return null.
     */
    public ProjectExpericenceMessage(ProjectExpericenceEntity projectExpericenceEntity) {
        this.projectExpericenceEntity = projectExpericenceEntity;
    }

    public ProjectExpericenceEntity getProjectExpericenceEntity() {
        return projectExpericenceEntity;
    }

    public void setProjectExpericenceEntity(ProjectExpericenceEntity projectExpericenceEntity) {
        this.projectExpericenceEntity = projectExpericenceEntity;
    }
}
