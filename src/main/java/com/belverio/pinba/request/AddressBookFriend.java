/*
 * Request body pairing a user id with a list of phone numbers, which Gson writes under the keys
 * uid and phone_list.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class AddressBookFriend extends BaseModel {
    @SerializedName("uid")
    private long uid;
    @SerializedName("phone_list")
    private List<String> phone_list;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<String> getPhone_list() {
        return phone_list;
    }

    /**
     * Stores the caller's list by reference, not a copy.
     */
    public void setPhone_list(List<String> phone_list) {
        this.phone_list = phone_list;
    }
}
