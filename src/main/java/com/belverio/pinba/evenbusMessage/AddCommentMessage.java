/*
 * Carries one CommentEntity. With no constructor, the payload stays null until setCommentEntity
 * runs, so receivers must expect null.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.CommentEntity;

public class AddCommentMessage {
    private CommentEntity commentEntity;

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }
}
