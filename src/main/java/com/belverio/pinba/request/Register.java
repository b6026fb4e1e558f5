/*
 * Request body for registration: a phone plus vercode and invcode strings, each under a key
 * identical to its field name. Fields left unset stay null.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Register extends BaseModel {
    @SerializedName("phone")
    private String phone;
    @SerializedName("vercode")
    private String vercode;
    @SerializedName("invcode")
    private String invcode;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public String getInvcode() {
        return invcode;
    }

    public void setInvcode(String invcode) {
        this.invcode = invcode;
    }
}
