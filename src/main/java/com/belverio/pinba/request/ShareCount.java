/*
 * A Gson request model with a uid, a share_id and a share_type, all sent as numbers.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：ShareCount
 */

public class ShareCount extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("share_id")
    private long share_id;
    /**
     * share_type is an int whose meaning is not defined here, and unset it serializes as 0.
     */
    @SerializedName("share_type")
    private int share_type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getShare_id() {
        return share_id;
    }

    public void setShare_id(long share_id) {
        this.share_id = share_id;
    }

    public int getShare_type() {
        return share_type;
    }

    public void setShare_type(int share_type) {
        this.share_type = share_type;
    }
}
