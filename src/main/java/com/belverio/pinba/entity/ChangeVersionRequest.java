/*
 * Gson-mapped body carrying three integers, ttype, uid and ftype, each under the JSON key of its
 * field name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class ChangeVersionRequest extends BaseModel {
    /**
     * As primitives, unset fields are written as 0 rather than omitted from the JSON.
     */
    @SerializedName("ttype")
    private int ttype;

    @SerializedName("uid")
    private int uid;

    @SerializedName("ftype")
    private int ftype;

    public int getTtype() {
        return ttype;
    }

    public void setTtype(int ttype) {
        this.ttype = ttype;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }
}
