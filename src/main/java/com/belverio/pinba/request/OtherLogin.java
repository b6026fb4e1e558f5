/*
 * Request body for a login by account string and integer type, sent under the keys account and
 * type. An unset type goes out as 0.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class OtherLogin extends BaseModel {
    @SerializedName("account")
    private String account;
    @SerializedName("type")
    private int type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
