/*
 * Gson model of a card: ids, origin fields, nickname, head_img and bg_img strings, sex, is_proof
 * and a nested relation_list of CardItemEntity, each bound to the JSON key of the same name.
 * Getters and setters only read and write the fields.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class CardEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("uid")
    private int uid;
    @SerializedName("from_id")
    private int from_id;
    /**
     * from_type is a String while from_id is an int; both arrive as given in the JSON.
     */
    @SerializedName("from_type")
    private String from_type;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("head_img")
    private String head_img;
    /**
     * Ints default to 0 when their key is missing, so 0 here can mean either absent or sent.
     */
    @SerializedName("sex")
    private int sex;
    @SerializedName("bg_img")
    private String bg_img;
    @SerializedName("is_proof")
    private int is_proof;
    /**
     * The getter and setter hand over this list reference directly, so edits through either reach
     * the entity; it is null when the key is absent.
     */
    @SerializedName("relation_list")
    private List<CardItemEntity> relation_list;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getFrom_id() {
        return from_id;
    }

    public void setFrom_id(int from_id) {
        this.from_id = from_id;
    }

    public String getFrom_type() {
        return from_type;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    public int getIs_proof() {
        return is_proof;
    }

    public void setIs_proof(int is_proof) {
        this.is_proof = is_proof;
    }

    public List<CardItemEntity> getRelation_list() {
        return relation_list;
    }

    public void setRelation_list(List<CardItemEntity> relation_list) {
        this.relation_list = relation_list;
    }
}
