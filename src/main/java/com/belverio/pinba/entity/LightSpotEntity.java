/*
 * Gson-mapped entry with two independent naming sets, lightspot_id, lightspot_name and
 * lightspot_en_name, and id_, name and en_name, each field bound to the JSON key of its own name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class LightSpotEntity extends BaseModel{
    /**
     * The two id fields are independent longs; filling one never fills the other, so callers must
     * read whichever set the JSON actually carried while the other stays 0 or null.
     */
    @SerializedName("lightspot_id")
    private long lightspot_id;

    @SerializedName("lightspot_name")
    private String lightspot_name;

    @SerializedName("lightspot_en_name")
    private String lightspot_en_name;

    @SerializedName("id_")
    private long id_;

    @SerializedName("name")
    private String name;

    /**
     * en_name and lightspot_en_name are likewise separate keys; neither falls back to the other
     * when missing.
     */
    @SerializedName("en_name")
    private String en_name;

    public long getLightspot_id() {
        return lightspot_id;
    }

    public void setLightspot_id(long lightspot_id) {
        this.lightspot_id = lightspot_id;
    }

    public String getLightspot_name() {
        return lightspot_name;
    }

    public void setLightspot_name(String lightspot_name) {
        this.lightspot_name = lightspot_name;
    }

    public String getLightspot_en_name() {
        return lightspot_en_name;
    }

    public void setLightspot_en_name(String lightspot_en_name) {
        this.lightspot_en_name = lightspot_en_name;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }
}
