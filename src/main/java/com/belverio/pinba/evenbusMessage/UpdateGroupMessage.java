/*
 * Carries one GroupEntity. With no constructor, entity is null until setEntity is called, so
 * readers should check it.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.GroupEntity;

/**
 * describe:更新群组的Message发送对象
 */

public class UpdateGroupMessage {

    private GroupEntity entity;

    public GroupEntity getEntity() {
        return entity;
    }

    public void setEntity(GroupEntity entity) {
        this.entity = entity;
    }
}
