package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * A demand highlight: id_ is the id of the unique-advantages entry (getStrengths) it stands for.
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
