/*
 * Describes one education entry that Gson reads or writes as JSON: a school, a profession, a level
 * as text plus its level id, and a start and end time.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class EducationExpericenceEntity extends BaseModel {
    /**
     * id_ defaults to 0 when its key is absent.
     */
    @SerializedName("id_")
    private int id_;
    @SerializedName("school")
    private String school;
    @SerializedName("profession")
    private String profession;
    /**
     * level and level_id arrive under separate keys and are never reconciled here, and each setter
     * changes only its own field.
     */
    @SerializedName("level")
    private String level;
    @SerializedName("level_id")
    private int level_id;
    /**
     * Both times are raw strings; nothing checks their format or that start comes before end.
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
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
