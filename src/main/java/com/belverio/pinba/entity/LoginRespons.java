/*
 * Gson-mapped login result grouping a UserBaseInfo under base_msg, a DataList of CompanyEntity
 * under companyList and a list of PersonalLights under lightspot.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class LoginRespons extends BaseModel {
    @SerializedName("base_msg")
    private UserBaseInfo base_msg;

    /**
     * companyList and lightspot are package-private, unlike base_msg; Gson binds them the same
     * way, and a missing key leaves them null rather than empty.
     */
    @SerializedName("companyList")
    DataList<CompanyEntity> companyList;

    @SerializedName("lightspot")
    List<PersonalLights> lightspot;

    public UserBaseInfo getBase_msg() {
        return base_msg;
    }

    public void setBase_msg(UserBaseInfo base_msg) {
        this.base_msg = base_msg;
    }

    public DataList<CompanyEntity> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(DataList<CompanyEntity> companyList) {
        this.companyList = companyList;
    }

    public List<PersonalLights> getLightspot() {
        return lightspot;
    }

    public void setLightspot(List<PersonalLights> lightspot) {
        this.lightspot = lightspot;
    }
}
