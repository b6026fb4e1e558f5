/*
 * Holds a target id and a target type that Gson maps from the keys to_id and to_type.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class PushExtrasEntity extends BaseModel {
    /**
     * to_id is a long, so values beyond the int range still fit.
     */
    @SerializedName("to_id")
    private long to_id;
    @SerializedName("to_type")
    private int to_type;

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
