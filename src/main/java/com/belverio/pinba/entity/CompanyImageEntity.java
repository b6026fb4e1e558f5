/*
 * Gson model of one entry of CompanyEntity.photos: id_, company_id and an img string, each bound
 * to the JSON key of the same name with plain getters and setters.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class CompanyImageEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("company_id")
    private int company_id;
    @SerializedName("img")
    private String img;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
