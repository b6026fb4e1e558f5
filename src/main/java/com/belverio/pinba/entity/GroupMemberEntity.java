/*
 * Gson-mapped member of a group: an id_, the group_id it belongs to, the member's user_id and rong
 * id string, a display name, integer status and type codes, a letters string and a header image
 * URL, each under the JSON key of its field name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class GroupMemberEntity extends BaseModel {
    /**
     * id_, group_id and user_id are longs, so large ids parse without loss and a missing key reads
     * as 0.
     */
    @SerializedName("id_")
    private long id_;

    @SerializedName("group_id")
    private long group_id;

    @SerializedName("user_id")
    private long user_id;

    @SerializedName("member_name")
    private String member_name;

    /**
     * member_status and member_type are plain ints; no code here maps them to named states.
     */
    @SerializedName("member_status")
    private int member_status;

    @SerializedName("user_rongid")
    private String user_rongid;

    @SerializedName("member_type")
    private int member_type;

    /**
     * A free string taken from the JSON; nothing here derives it from member_name or checks it.
     */
    @SerializedName("letters")
    private String letters;

    /**
     * Kept as text; the URL is not checked or loaded here.
     */
    @SerializedName("member_header_url")
    private String member_header_url;

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public int getMember_status() {
        return member_status;
    }

    public void setMember_status(int member_status) {
        this.member_status = member_status;
    }

    public String getUser_rongid() {
        return user_rongid;
    }

    public void setUser_rongid(String user_rongid) {
        this.user_rongid = user_rongid;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getMember_header_url() {
        return member_header_url;
    }

    public void setMember_header_url(String member_header_url) {
        this.member_header_url = member_header_url;
    }
}
