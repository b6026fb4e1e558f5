/*
 * Gson-mapped holder of three SiteEntity values, one each for the country, province and city
 * levels, each filled from the JSON key of the same name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class AllSiteEntity extends BaseModel {
    /**
     * A level absent from the JSON leaves its field null, so callers must check each getter before
     * dereferencing it.
     */
    @SerializedName("country")
    private SiteEntity country;

    @SerializedName("province")
    private SiteEntity province;

    @SerializedName("city")
    private SiteEntity city;

    public SiteEntity getCountry() {
        return country;
    }

    public void setCountry(SiteEntity country) {
        this.country = country;
    }

    public SiteEntity getProvince() {
        return province;
    }

    public void setProvince(SiteEntity province) {
        this.province = province;
    }

    public SiteEntity getCity() {
        return city;
    }

    public void setCity(SiteEntity city) {
        this.city = city;
    }
}
