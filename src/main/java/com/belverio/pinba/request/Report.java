/*
 * A Gson request model whose fields carry the reporting user, a mirror_id, text content, an
 * optional image and the target. The client field is preset so each new instance sends a client
 * code without any setter call.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：Report
 */

public class Report extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("mirror_id")
    private long mirror_id;
    @SerializedName("content")
    private String content;
    /**
     * to_type and to_id are sent as a pair describing the target. Their values are not defined in
     * this class.
     */
    @SerializedName("to_type")
    private int to_type;
    @SerializedName("to_id")
    private long to_id;
    /**
     * Each new Report starts with client 100 and keeps it unless setClient changes it.
     */
    @SerializedName("client")
    private int client = 100;
    @SerializedName("img")
    private String img;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMirror_id() {
        return mirror_id;
    }

    public void setMirror_id(long mirror_id) {
        this.mirror_id = mirror_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public long getTo_id() {
        return to_id;
    }

    public void setTo_id(long to_id) {
        this.to_id = to_id;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
