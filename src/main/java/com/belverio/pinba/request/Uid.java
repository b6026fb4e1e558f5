/*
 * Request body carrying only a user id under the key uid. An id that was never set is sent as 0.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Uid extends BaseModel {
    @SerializedName("uid")
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
