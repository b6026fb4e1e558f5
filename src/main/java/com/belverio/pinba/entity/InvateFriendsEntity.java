/*
 * Holds one invited friend as Gson maps it: a nickname and a head_img string, each null when its
 * key is missing from the JSON.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class InvateFriendsEntity extends BaseModel {
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("head_img")
    private String head_img;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
