/*
 * Request body pairing a sessionId string with a code string, sent under the keys sessionId and
 * code. Both stay null until set.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class VercodeCheck extends BaseModel {
    @SerializedName("sessionId")
    private String sessionId;
    @SerializedName("code")
    private String code;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
