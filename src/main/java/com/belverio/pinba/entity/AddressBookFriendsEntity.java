/*
 * Gson model of one address-book contact: user_id, phone, head_img and a relation_msg flag, each
 * bound by @SerializedName to the JSON key of the same name and read or replaced through plain
 * getters and setters.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class AddressBookFriendsEntity extends BaseModel {
    @SerializedName("user_id")
    private long user_id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("head_img")
    private String head_img;
    /**
     * A boolean, so its getter is isRelation_msg; an absent key leaves it false.
     */
    @SerializedName("relation_msg")
    private boolean relation_msg;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public boolean isRelation_msg() {
        return relation_msg;
    }

    public void setRelation_msg(boolean relation_msg) {
        this.relation_msg = relation_msg;
    }
}
