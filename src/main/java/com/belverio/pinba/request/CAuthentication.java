/*
 * A Gson request model holding company and document fields, the company location and a front
 * image. Several Java field names differ from their JSON keys, so the @SerializedName values
 * decide what goes over the wire. The accessors follow the Java names.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

/**
 * 类名称：CAuthentication
 */

public class CAuthentication extends BaseModel {

    @SerializedName("uid")
    private long uid;
    /**
     * Being a primitive long, company_id serializes as 0 when it is never set.
     */
    @SerializedName("company_id")
    private long company_id;
    @SerializedName("company_name")
    private String company_name;
    /**
     * The JSON key "location" maps to the field locationl, so the accessors are getLocationl and
     * setLocationl.
     */
    @SerializedName("location")
    private String locationl;
    @SerializedName("location_detail")
    private String location_detail;
    /**
     * The JSON key paperwork_number is stored in paper_number.
     */
    @SerializedName("paperwork_number")
    private String paper_number;
    /**
     * The JSON key paperwork_id is stored in paper_id.
     */
    @SerializedName("paperwork_id")
    private long paper_id;
    @SerializedName("img_front")
    private String img_front;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getLocationl() {
        return locationl;
    }

    public void setLocationl(String locationl) {
        this.locationl = locationl;
    }

    public String getLocation_detail() {
        return location_detail;
    }

    public void setLocation_detail(String location_detail) {
        this.location_detail = location_detail;
    }

    public String getPaper_number() {
        return paper_number;
    }

    public void setPaper_number(String paper_number) {
        this.paper_number = paper_number;
    }

    public long getPaper_id() {
        return paper_id;
    }

    public void setPaper_id(long paper_id) {
        this.paper_id = paper_id;
    }

    public String getImg_front() {
        return img_front;
    }

    public void setImg_front(String img_front) {
        this.img_front = img_front;
    }

    public String getPaperwork_name() {
        return paperwork_name;
    }

    public void setPaperwork_name(String paperwork_name) {
        this.paperwork_name = paperwork_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * These two fields are declared after the accessors. Gson reads the fields reflectively, so
     * they serialize like the others.
     */
    @SerializedName("paperwork_name")
    private String paperwork_name;
    @SerializedName("status")
    private int status;

}
