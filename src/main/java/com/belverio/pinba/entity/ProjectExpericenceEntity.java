/*
 * Describes one project entry that Gson maps to and from JSON: an id, a name, a duty, a
 * description and a start and end time.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class ProjectExpericenceEntity extends BaseModel {
    /**
     * id_ is an int, so a missing key yields 0.
     */
    @SerializedName("id_")
    private int id_;
    @SerializedName("name")
    private String name;
    @SerializedName("duty")
    private String duty;
    @SerializedName("description")
    private String description;
    /**
     * start_time and end_time are raw strings with no parsing, ordering check or format rule here,
     * so callers must use the same format the server uses.
     */
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;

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

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
