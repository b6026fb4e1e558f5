/*
 * Each field carries both an xUtils @Column and a Gson @SerializedName with the same name, so one
 * object parsed from JSON can be saved into table ConfiguresEntity without copying. IndustryEntity
 * has the same layout except for belonged.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ConfiguresEntity")
public class ConfiguresEntity extends BaseModel {
    /**
     * autoGen = false: the id_ from the JSON is stored as the primary key as sent, so it must be
     * present before saving and each value identifies one row.
     */
    @Column(name = "id_", isId = true, autoGen = false)
    @SerializedName("id_")
    private int id_;

    @Column(name = "parent_id")
    @SerializedName("parent_id")
    private int parent_id;

    @Column(name = "name")
    @SerializedName("name")
    private String name;


    /**
     * An int column, so the JSON must send a number; a missing key stores 0.
     */
    @Column(name = "more")
    @SerializedName("more")
    private int more;

    @Column(name = "en_name")
    @SerializedName("en_name")
    private String en_name;

    @Column(name = "comment")
    @SerializedName("comment")
    private String comment;

    @Column(name = "remark")
    @SerializedName("remark")
    private String remark;

    /**
     * Stored and sent verbatim as a string; nothing here compares or parses it.
     */
    @Column(name = "versions")
    @SerializedName("versions")
    private String versions;

    @Column(name = "type")
    @SerializedName("type")
    private int type;

    /**
     * belonged is the one column this table has beyond those of IndustryEntity.
     */
    @Column(name = "belonged")
    @SerializedName("belonged")
    private int belonged;

    @Column(name = "zh_cn_name")
    @SerializedName("zh_cn_name")
    private String zh_cn_name;


    /**
     * The accessors are named getId and setId though the field, column and JSON key are all id_;
     * the annotations, not these method names, fix the stored names.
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

    public int getBelonged() {
        return belonged;
    }

    public void setBelonged(int belonged) {
        this.belonged = belonged;
    }

    public String getZh_cn_name() {
        return zh_cn_name;
    }

    public void setZh_cn_name(String zh_cn_name) {
        this.zh_cn_name = zh_cn_name;
    }
}
