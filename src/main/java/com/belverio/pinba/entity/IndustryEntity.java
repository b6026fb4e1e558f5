/*
 * Same dual mapping as ConfiguresEntity: every field carries a Gson @SerializedName and an xUtils
 * @Column with matching names, so a parsed object can be saved directly into table industryEntity.
 * It matches ConfiguresEntity field for field except that it has no belonged.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table is named industryEntity, starting lowercase, while the other tables shown reuse the
 * exact class name.
 */
@Table(name = "industryEntity")//建表注解
public class IndustryEntity extends BaseModel {

    /**
     * The id_ from the JSON is stored as the primary key as sent (autoGen = false), so it must be
     * set before saving and each value identifies one row.
     */
    @Column(name = "id_", isId = true, autoGen = false)
    @SerializedName("id_")
    private int id_;

    @SerializedName("parent_id")
    @Column(name = "parent_id")
    private int parent_id;

    @SerializedName("name")
    @Column(name = "name")
    private String name;

    /**
     * An int, so the JSON must send a number; a missing key stores 0 in the column.
     */
    @SerializedName("more")
    @Column(name = "more")
    private int more;

    @SerializedName("en_name")
    @Column(name = "en_name")
    private String en_name;


    @SerializedName("comment")
    @Column(name = "comment")
    private String comment;

    @SerializedName("remark")
    @Column(name = "remark")
    private String remark;

    /**
     * Stored verbatim as a string; nothing here compares or parses it.
     */
    @SerializedName("versions")
    @Column(name = "versions")
    private String versions;

    @SerializedName("type")
    @Column(name = "type")
    private int type;

    @SerializedName("zh_cn_name")
    @Column(name = "zh_cn_name")
    private String zh_cn_name;

    /**
     * getId and setId expose id_; the annotations, not these method names, fix both the column and
     * the JSON key as id_.
     */
    public int getId() {
        return id_;
    }

    public void setId(int id_) {
        this.id_ = id_;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMore() {
        return more;
    }

    public void setMore(int more) {
        this.more = more;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getZh_cn_name() {
        return zh_cn_name;
    }

    public void setZh_cn_name(String zh_cn_name) {
        this.zh_cn_name = zh_cn_name;
    }
}
