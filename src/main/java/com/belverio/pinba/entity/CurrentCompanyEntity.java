/*
 * Holds a company block that Gson reads from or writes to JSON, with each field bound to its key
 * by @SerializedName.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class CurrentCompanyEntity extends BaseModel {
    /**
     * type and company are ints, so a missing key leaves 0, and that cannot be told apart from a 0
     * the server actually sent.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("company")
    private int company;
    /**
     * The three text fields stay null when their keys are absent from the JSON.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("department")
    private String department;
    @SerializedName("description")
    private String description;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
