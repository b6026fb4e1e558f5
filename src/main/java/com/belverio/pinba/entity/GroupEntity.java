/*
 * Gson-mapped summary of one group: the uid, name, image and notice, top and sound-off flags, a
 * rong id string, the controller's id and name, id_, group_id and a member count. Every field
 * binds to the JSON key of its own name, and the class has no database annotations, so saving it
 * is left to other code.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class GroupEntity extends BaseModel {

    /**
     * uid, group_controller, id_ and group_id are longs, so ids beyond the int range survive
     * parsing; a missing key reads as 0.
     */
    @SerializedName("uid")
    private long uid;

    @SerializedName("group_name")
    private String group_name;

    @SerializedName("group_image")
    private String group_image;

    @SerializedName("group_notice")
    private String group_notice;

    /**
     * is_top and is_sound_off are ints, so the JSON must send numbers here, not true or false, or
     * parsing fails.
     */
    @SerializedName("is_top")
    private int is_top;

    @SerializedName("is_sound_off")
    private int is_sound_off;

    /**
     * A string id, separate from the numeric id_ and group_id fields.
     */
    @SerializedName("group_rong_id")
    private String group_rong_id;

    @SerializedName("group_controller")
    private long group_controller;

    @SerializedName("group_controller_name")
    private String group_controller_name;

    /**
     * id_ and group_id come from separate JSON keys and are never derived from each other here.
     */
    @SerializedName("id_")
    private long id_;

    @SerializedName("group_id")
    private long group_id;

    /**
     * Holds whatever count the JSON reports; it is not recomputed from any member list.
     */
    @SerializedName("total_member")
    private int total_member;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_image() {
        return group_image;
    }

    public void setGroup_image(String group_image) {
        this.group_image = group_image;
    }

    public String getGroup_notice() {
        return group_notice;
    }

    public void setGroup_notice(String group_notice) {
        this.group_notice = group_notice;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_sound_off() {
        return is_sound_off;
    }

    public void setIs_sound_off(int is_sound_off) {
        this.is_sound_off = is_sound_off;
    }

    public String getGroup_rong_id() {
        return group_rong_id;
    }

    public void setGroup_rong_id(String group_rong_id) {
        this.group_rong_id = group_rong_id;
    }

    public long getGroup_controller() {
        return group_controller;
    }

    public void setGroup_controller(long group_controller) {
        this.group_controller = group_controller;
    }

    public String getGroup_controller_name() {
        return group_controller_name;
    }

    public void setGroup_controller_name(String group_controller_name) {
        this.group_controller_name = group_controller_name;
    }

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

    public int getTotal_member() {
        return total_member;
    }

    public void setTotal_member(int total_member) {
        this.total_member = total_member;
    }
}
