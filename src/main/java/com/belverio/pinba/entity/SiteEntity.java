/*
 * Holds a site record that Gson maps from JSON and xUtils stores as a row of the SiteEntity table,
 * with each field bound to a column and a JSON key of the same name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SiteEntity")
public class SiteEntity extends BaseModel {
    /**
     * isId marks id_ as the primary key, and autoGen = false means the database does not assign
     * it, so the value parsed from JSON becomes the row key.
     */
    @Column(name = "id_", isId = true, autoGen = false)
    @SerializedName("id_")
    private int id_;
    @Column(name = "name")
    @SerializedName("name")
    private String name;
    @Column(name = "name_en")
    @SerializedName("name_en")
    private String name_en;
    @Column(name = "zh_cn_name")
    @SerializedName("zh_cn_name")
    private String zh_cn_name;
    /**
     * type is an int column, so a missing JSON key stores 0.
     */
    @Column(name = "type")
    @SerializedName("type")
    private int type;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getZh_cn_name() {
        return zh_cn_name;
    }

    public void setZh_cn_name(String zh_cn_name) {
        this.zh_cn_name = zh_cn_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
