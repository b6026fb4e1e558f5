/*
 * Request body with a phone number and a type under the keys phone and type. Here type is a
 * string, unlike the int type fields in the other request bodies.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class Vercode extends BaseModel {
    @SerializedName("phone")
    private String phone;
    @SerializedName("type")
    private String type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
