/*
 * Describes one work entry for Gson to map: an id, a company name and company id, a department, a
 * position, a mission, a start and end time, and an is_show flag.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class WorkExpericenceEntity extends BaseModel {
    /**
     * id_ is 0 when its key is absent.
     */
    @SerializedName("id_")
    private int id_;
    /**
     * The company text and company_id arrive under separate keys. Nothing here keeps them in step,
     * so each setter changes only one of them.
     */
    @SerializedName("company")
    private String company;
    @SerializedName("company_id")
    private int company_id;
    @SerializedName("department")
    private String department;
    @SerializedName("position")
    private String position;
    @SerializedName("mission")
    private String mission;
    /**
     * Both times are raw strings, neither parsed nor checked for order here.
     */
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;
    /**
     * is_show is an int, not a boolean, so any value the server sends is kept as it is; a missing
     * key leaves 0.
     */
    @SerializedName("is_show")
    private int is_show;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }
}
