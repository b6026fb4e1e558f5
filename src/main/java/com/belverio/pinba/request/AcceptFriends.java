/*
 * A Gson request model with uid, relationship_uid and status under the JSON names given in
 * @SerializedName.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：AcceptFriends
 */

public class AcceptFriends extends BaseModel {
    @SerializedName("uid")
    private long uid;
    /**
     * The other user's id is a String here but a long in UpdateRemark.
     */
    @SerializedName("relationship_uid")
    private String relationship_uid;
    /**
     * The meaning of the status values is not defined here, and an unset status serializes as 0.
     */
    @SerializedName("status")
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRelationship_uid() {
        return relationship_uid;
    }

    public void setRelationship_uid(String relationship_uid) {
        this.relationship_uid = relationship_uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
