/*
 * Request body relating two users through uid and relationship_uid. Both are longs, so an id that
 * was never set is sent as 0.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Friends extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("relationship_uid")
    private long relationship_uid;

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
}
