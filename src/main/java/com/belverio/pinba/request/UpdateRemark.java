/*
 * A Gson request model setting a remark text for another user, identified by relationship_uid.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：UpdateRemark
 */

public class UpdateRemark extends BaseModel {
    @SerializedName("uid")
    private long uid;
    /**
     * Here relationship_uid is a long, while AcceptFriends sends the same JSON key as a String.
     */
    @SerializedName("relationship_uid")
    private long relationship_uid;
    @SerializedName("remark")
    private String remark;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRelationship_uid() {
        return relationship_uid;
    }

    public void setRelationship_uid(long relationship_uid) {
        this.relationship_uid = relationship_uid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
