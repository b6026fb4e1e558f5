/*
 * Request body for personal verification. It holds a user id, a real name, a document's number, id
 * and name, three image strings for the front, back and hold shots, and a status integer. Gson
 * writes each field under its @SerializedName key, so renaming a Java field leaves the JSON
 * unchanged, but editing a key does change it.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * Personal verification; keys as in CAuthentication.
 */
public class PAuthentication extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("real_name")
    private String real_name;
    /**
     * Field and key differ here: paper_number travels as paperwork_number, so the accessor names
     * do not match the JSON.
     */
    @SerializedName("paperwork_number")
    private String paper_number;
    /**
     * In the same way, paper_id is sent as paperwork_id. Being a long, an id that was never set
     * goes out as 0.
     */
    @SerializedName("paperwork_id")
    private long paper_id;
    @SerializedName("paperwork_name")
    private String paperwork_name;
    @SerializedName("img_front")
    private String img_front;
    @SerializedName("img_back")
    private String img_back;
    @SerializedName("img_hold")
    private String img_hold;
    /**
     * A primitive int, so a status that was never set is sent as 0 rather than left out.
     */
    @SerializedName("status")
    private int status;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPaper_number() {
        return paper_number;
    }

    public void setPaper_number(String paper_number) {
        this.paper_number = paper_number;
    }

    public long getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(long paper_id) {
        this.paper_id = paper_id;
    }

    public String getPaperwork_name() {
        return paperwork_name;
    }

    public void setPaperwork_name(String paperwork_name) {
        this.paperwork_name = paperwork_name;
    }

    public String getImg_front() {
        return img_front;
    }

    public void setImg_front(String img_front) {
        this.img_front = img_front;
    }

    public String getImg_back() {
        return img_back;
    }

    public void setImg_back(String img_back) {
        this.img_back = img_back;
    }

    public String getImg_hold() {
        return img_hold;
    }

    public void setImg_hold(String img_hold) {
        this.img_hold = img_hold;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
