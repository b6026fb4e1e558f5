/*
 * Gson model of a company with these fields: identity and name fields, and business range and
 * scale each as display text plus a numeric id. It also holds email and website strings, a
 * location with latitude and longitude, start and end times, a week list, fortes, photos, is_main
 * and is_proof, and user fields. Every field binds to the JSON key of the same name and is read or
 * replaced through plain getters and setters, with no checks. SearchCompanyAdatper lists these by
 * getName.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class CompanyEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("uid")
    private int uid;
    /**
     * The only field SearchCompanyAdatper reads, as each row's text.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("abbreviation")
    private String abbreviation;
    /**
     * business_range holds the text and business_range_id the id; nothing here keeps the two in
     * step, so updating one through its setter leaves the other as it was.
     */
    @SerializedName("business_range")
    private String business_range;
    @SerializedName("business_range_id")
    private int business_range_id;
    @SerializedName("description")
    private String description;
    @SerializedName("email")
    private String email;
    @SerializedName("website")
    private String website;
    /**
     * Same text-plus-id pairing as business_range: scale and scale_id are set independently.
     */
    @SerializedName("scale")
    private String scale;
    @SerializedName("scale_id")
    private int scale_id;
    @SerializedName("location")
    private String location;
    /**
     * Doubles default to 0.0 when the keys are missing, so a zero pair cannot be told apart from
     * an absent location here.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Kept as raw strings; nothing in this class parses or compares them.
     */
    @SerializedName("start_time")
    private String start_time;
    @SerializedName("end_time")
    private String end_time;
    /**
     * A list of Integer values as sent; null when the key is absent.
     */
    @SerializedName("week")
    private List<Integer> week;
    /**
     * ConfiguresEntity is also the row type of ReportConfiguresAdatper, which shows its getName.
     */
    @SerializedName("fortes")
    private List<ConfiguresEntity> fortes;
    /**
     * Each CompanyImageEntity carries its own id_, company_id and img string.
     */
    @SerializedName("photos")
    private List<CompanyImageEntity> photos;
    /**
     * is_main and is_proof are plain ints that are 0 when absent; any meaning of other values lies
     * with the code reading them.
     */
    @SerializedName("is_main")
    private int is_main;
    @SerializedName("is_proof")
    private int is_proof;
    /**
     * user_nickname, user_position and user_sex are flat fields on the company record rather than
     * a nested object.
     */
    @SerializedName("user_nickname")
    private String user_nickname;
    @SerializedName("user_position")
    private String user_position;
    @SerializedName("user_sex")
    private int user_sex;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getBusiness_range() {
        return business_range;
    }

    public void setBusiness_range(String business_range) {
        this.business_range = business_range;
    }

    public int getBusiness_range_id() {
        return business_range_id;
    }

    public void setBusiness_range_id(int business_range_id) {
        this.business_range_id = business_range_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public int getScale_id() {
        return scale_id;
    }

    public void setScale_id(int scale_id) {
        this.scale_id = scale_id;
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

    /**
     * Returns the stored list itself, so changes made through it change this entity.
     */
    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }

    public List<ConfiguresEntity> getFortes() {
        return fortes;
    }

    public void setFortes(List<ConfiguresEntity> fortes) {
        this.fortes = fortes;
    }

    public List<CompanyImageEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<CompanyImageEntity> photos) {
        this.photos = photos;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public int getIs_proof() {
        return is_proof;
    }

    public void setIs_proof(int is_proof) {
        this.is_proof = is_proof;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_position() {
        return user_position;
    }

    public void setUser_position(String user_position) {
        this.user_position = user_position;
    }

    public int getUser_sex() {
        return user_sex;
    }

    public void setUser_sex(int user_sex) {
        this.user_sex = user_sex;
    }
}
