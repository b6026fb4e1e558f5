/*
 * Request body for a greeting sent from uid to to_uid, with a message text. The keys match the
 * field names. Both ids are longs and go out as 0 when unset, while an unset message stays null.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Greet extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("to_uid")
    private long to_uid;
    @SerializedName("message")
    private String message;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(long to_uid) {
        this.to_uid = to_uid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
