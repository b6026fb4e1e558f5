/*
 * Carries one demand record between JSON and the app through Gson, with each field bound to its
 * key by @SerializedName. It nests a CompanyEntity for company details and a list of
 * StrengthsEntity highlights, and it carries several choices both as display text and as a numeric
 * id. No method computes anything: each getter returns the stored value and each setter replaces
 * it.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class DemandEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("uid")
    private int uid;
    @SerializedName("type")
    private int type;
    @SerializedName("status")
    private int status;
    /**
     * company_id and the nested company object come from separate keys, so setting one does not
     * update the other, and company stays null when its key is absent.
     */
    @SerializedName("company_id")
    private int company_id;
    @SerializedName("company")
    private CompanyEntity company;
    /**
     * function, reward, education and age each pair a text field with an _id field under its own
     * key. Nothing here keeps a pair in step, so a caller that changes one side must also change
     * the other.
     */
    @SerializedName("function")
    private String function;
    @SerializedName("function_id")
    private int function_id;
    @SerializedName("reward")
    private String reward;
    @SerializedName("reward_id")
    private int reward_id;
    @SerializedName("education")
    private String education;
    @SerializedName("education_id")
    private int education_id;
    @SerializedName("age")
    private String age;
    @SerializedName("age_id")
    private int age_id;
    @SerializedName("description")
    private String description;
    /**
     * The initializer gives an empty list when the JSON has no highlights key, because Gson builds
     * the object through its no-argument constructor. A highlights key that is present but null
     * still sets the field to null.
     */
    @SerializedName("highlights")
    private List<StrengthsEntity> highlights = new java.util.ArrayList<>();
    @SerializedName("location")
    private String location;
    /**
     * Latitude and longitude default to 0.0 when their keys are absent, which is the same value as
     * a real point at 0,0.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Kept as the raw string received; no parsing or format check happens here.
     */
    @SerializedName("create_time")
    private String create_time;
    /**
     * is_collect and is_proof are ints rather than booleans, so any number the server sends is
     * stored unchanged.
     */
    @SerializedName("is_collect")
    private int is_collect;
    @SerializedName("is_proof")
    private int is_proof;
    @SerializedName("nick_name")
    private String nick_name;
    @SerializedName("user_head_img")
    private String user_head_img;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public CompanyEntity getCompany() {
        return company;
    }

    public void setCompany(CompanyEntity company) {
        this.company = company;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public int getFunction_id() {
        return function_id;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public int getReward_id() {
        return reward_id;
    }

    public void setReward_id(int reward_id) {
        this.reward_id = reward_id;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getEducation_id() {
        return education_id;
    }

    public void setEducation_id(int education_id) {
        this.education_id = education_id;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getAge_id() {
        return age_id;
    }

    public void setAge_id(int age_id) {
        this.age_id = age_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entity.
     */
    public List<StrengthsEntity> getHighlights() {
        return highlights;
    }

    /**
     * Replaces the list reference; passing null removes the empty-list default.
     */
    public void setHighlights(List<StrengthsEntity> highlights) {
        this.highlights = highlights;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_proof() {
        return is_proof;
    }

    public void setIs_proof(int is_proof) {
        this.is_proof = is_proof;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }
}
