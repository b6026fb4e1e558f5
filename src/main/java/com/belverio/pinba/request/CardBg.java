/*
 * A Gson request model pairing a uid and an id_ with a background image string.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：CardBg
 */

public class CardBg extends BaseModel {
    @SerializedName("uid")
    private long uid;
    /**
     * The JSON key keeps its trailing underscore, "id_", exactly as written.
     */
    @SerializedName("id_")
    private long id_;
    @SerializedName("bg_img")
    private String bg_img;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }
}
