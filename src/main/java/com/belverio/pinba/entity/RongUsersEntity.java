/*
 * Holds one friend record that Gson fills from JSON, whose @SerializedName keys match the field
 * names, and that xUtils stores in the "friends" table. The same object can therefore go straight
 * from a response into the local database. Each field is a plain value behind a getter and setter
 * with no logic.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Describe:融云用户实体(好友列表)
 */

@Table(name = "friends")
public class RongUsersEntity {
    @SerializedName("uid")
    @Column(name = "uid")
    private long uid;
    @SerializedName("nickname")
    @Column(name = "nickname")
    private String nickname;
    @SerializedName("head_img")
    @Column(name = "head_img")
    private String head_img;
    @SerializedName("relation_rongcloud_id")
    @Column(name = "relation_rongcloud_id")
    private String relation_rongcloud_id;
    @SerializedName("remark")
    @Column(name = "remark")
    private String remark;
    @SerializedName("relationship_uid")
    @Column(name = "relationship_uid")
    private long relationship_uid;
    @SerializedName("letters")
    @Column(name = "letters")
    private String letters;
    /**
     * The primary key is taken from the JSON key "id_". Because autoGen is false the database
     * never assigns it, so a record without that key keeps 0, and records with the same id_ map to
     * one key.
     */
    @SerializedName("id_")
    @Column(name = "id_", isId = true, autoGen = false)
    private long id_;
    @Column(name = "is_blacklist")
    private int is_blacklist;


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public String getRelation_rongcloud_id() {
        return relation_rongcloud_id;
    }

    public void setRelation_rongcloud_id(String relation_rongcloud_id) {
        this.relation_rongcloud_id = relation_rongcloud_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getRelationship_uid() {
        return relationship_uid;
    }

    public void setRelationship_uid(long relationship_uid) {
        this.relationship_uid = relationship_uid;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public int getIs_blacklist() {
        return is_blacklist;
    }

    public void setIs_blacklist(int is_blacklist) {
        this.is_blacklist = is_blacklist;
    }
}
