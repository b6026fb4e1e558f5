/*
 * A Gson request model sending a uid and an id_ under the JSON keys "uid" and "id_".
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：DeleteResumeOrDamand
 */

public class DeleteResumeOrDamand extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("id_")
    private long id_;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
