/*
 * Pairs a file name with a token string, both read from or written to the JSON keys fileName and
 * token through Gson; either stays null when its key is absent.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class FileTokenEntity extends BaseModel {
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("token")
    private String token;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
