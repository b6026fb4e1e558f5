/*
 * Request body for a dislike: the acting user's uid and role, and the target's id and type, sent
 * under uid, role, to_id and to_type. Unlike Like, to_id here is a long and no extra type field is
 * sent.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class DisLike extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("role")
    private int role;
    @SerializedName("to_id")
    private long to_id;
    @SerializedName("to_type")
    private int to_type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public long getTo_id() {
        return to_id;
    }

    public void setTo_id(long to_id) {
        this.to_id = to_id;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }
}
