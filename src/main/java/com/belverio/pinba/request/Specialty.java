/*
 * A Gson request model describing one specialty entry for a user. All of its numeric fields, uid
 * included, are ints.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：Specialty
 */

public class Specialty extends BaseModel {

    /**
     * Unlike the long uid in the other request classes, this uid is an int, so it cannot hold ids
     * above Integer.MAX_VALUE.
     */
    @SerializedName("uid")
    private int uid;
    /**
     * is_main is sent as an int. No values are enforced by this class, and unset it is 0.
     */
    @SerializedName("is_main")
    private int is_main;
    @SerializedName("specialty_id")
    private int specialty_id;
    @SerializedName("id_")
    private int id_;
    @SerializedName("name")
    private String name;

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSpecialty_id() {
        return specialty_id;
    }

    public void setSpecialty_id(int specialty_id) {
        this.specialty_id = specialty_id;
    }

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
