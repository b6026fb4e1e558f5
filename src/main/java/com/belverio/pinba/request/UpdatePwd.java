/*
 * A Gson request model carrying a uid with the old password, the new password and a confirmation
 * copy of it.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：UpdatePwd
 */

public class UpdatePwd extends BaseModel {
    @SerializedName("uid")
    private long uid;
    /**
     * All three password fields are plain Strings and are serialized as given.
     */
    @SerializedName("oldpassword")
    private String oldpassword;
    @SerializedName("newpassword")
    private String newpassword;
    /**
     * The confirmation is sent alongside newpassword, and this class does not check that the two
     * match.
     */
    @SerializedName("commitpassword")
    private String commitpassword;

    public String getOldpassword() {
        return oldpassword;
    }

    public void setOldpassword(String oldpassword) {
        this.oldpassword = oldpassword;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNewpassword() {
        return newpassword;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }

    public String getCommitpassword() {
        return commitpassword;
    }

    public void setCommitpassword(String commitpassword) {
        this.commitpassword = commitpassword;
    }
}
