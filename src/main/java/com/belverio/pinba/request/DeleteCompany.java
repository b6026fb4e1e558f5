/*
 * A Gson request model carrying only an id_ value.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：DeleteCompany
 */

public class DeleteCompany extends BaseModel {
    @SerializedName("id_")
    private long id_;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }
}
