/*
 * Request body naming a user and a group. group_id is a string, unlike the numeric uid, and both
 * keys match the field names.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class GroupDissolution extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("group_id")
    private String group_id;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
