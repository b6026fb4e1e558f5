/*
 * Request body carrying a user id and a free-text description, written by Gson under the keys uid
 * and description.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Feedback extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("description")
    private String description;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
