package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * A demand highlight as the server returns it; the app sends ConfiguresEntity items, so getId() reads the id_ key.
 */
public class StrengthsEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;

    public int getId() {
        return id_;
    }

    public void setId(int id_) {
        this.id_ = id_;
    }
}
