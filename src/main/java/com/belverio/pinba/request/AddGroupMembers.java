/*
 * A Gson request model carrying a uid, a group_id string and a list of user ids to send together.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

/**
 * 类名称：AddGroupMembers
 */

public class AddGroupMembers extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("group_id")
    private String group_id;
    /**
     * With a default Gson instance, a user_list left null is omitted from the JSON, not sent as an
     * empty array.
     */
    @SerializedName("user_list")
    private List<Long> user_list;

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

    public List<Long> getUser_list() {
        return user_list;
    }

    public void setUser_list(List<Long> user_list) {
        this.user_list = user_list;
    }
}
