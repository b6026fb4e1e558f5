/*
 * Request body binding a phone number to an account, with a nickname and an integer type. Each
 * value is sent under a key spelled like its field. Because type is a primitive int, an unset type
 * goes out as 0.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class BindingPhone extends BaseModel {
    @SerializedName("phone")
    private String phone;
    @SerializedName("account")
    private String account;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("type")
    private int type;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
