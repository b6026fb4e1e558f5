package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * A company size choice; like ConfiguresEntity, getId() reads the id_ key.
 */
public class CompanySizeEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id_;
    }

    public void setId(int id_) {
        this.id_ = id_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
