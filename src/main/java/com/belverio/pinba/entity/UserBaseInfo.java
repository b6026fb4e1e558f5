/*
 * Carries a user's profile between JSON and the app through Gson. It holds identity and contact
 * fields, a location with coordinates, several choices given both as text and as an id, account
 * tokens and codes, counters and flags, and two lists. Each getter returns the stored value and
 * each setter replaces it; nothing is computed or validated. The lightspot list holds bare
 * integers, and specialty_list holds Specialty objects from the request package.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;
import com.belverio.pinba.request.Specialty;

import java.util.List;

public class UserBaseInfo extends BaseModel {
    /**
     * id_ is 0 when its key is missing.
     */
    @SerializedName("id_")
    private int id_;
    @SerializedName("username")
    private String username;
    /**
     * type and role are separate ints with no check between them; a missing key gives 0 for
     * either.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("role")
    private int role;
    @SerializedName("sex")
    private int sex;
    /**
     * birth_date and create_time are raw strings; nothing here parses them or checks their format.
     */
    @SerializedName("birth_date")
    private String birth_date;
    @SerializedName("head_img")
    private String head_img;
    /**
     * location and location_id come from separate keys, as do position, experience, education and
     * situation with their _id partners. A setter changes only one side, so keep each pair matched
     * when editing.
     */
    @SerializedName("location")
    private String location;
    @SerializedName("location_id")
    private int location_id;
    /**
     * Longitude is declared before latitude here, the reverse of LocationEntity; Gson matches
     * fields by key name, so the order does not affect parsing.
     */
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("position_id")
    private int position_id;
    @SerializedName("position")
    private String position;
    @SerializedName("experience_id")
    private int experience_id;
    @SerializedName("experience")
    private String experience;
    @SerializedName("education_id")
    private int education_id;
    @SerializedName("education")
    private String education;
    @SerializedName("situation_id")
    private int situation_id;
    @SerializedName("situation")
    private String situation;
    /**
     * email and phone are plain strings with no format check, null when absent.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("nickname")
    private String nickname;
    /**
     * company_id is 0 when absent, and nothing here links it to a company object.
     */
    @SerializedName("company_id")
    private int company_id;
    /**
     * The token and its id are separate strings stored as sent; nothing here refreshes or checks
     * them.
     */
    @SerializedName("rongcloud_token")
    private String rongcloud_token;
    @SerializedName("rongcloud_id")
    private String rongcloud_id;
    /**
     * invite_code and friend_invite_code come from independent keys, and setting one leaves the
     * other unchanged.
     */
    @SerializedName("invite_code")
    private String invite_code;
    @SerializedName("friend_invite_code")
    private String friend_invite_code;
    /**
     * The is_ flags are ints, so any number sent is stored without being turned into true or
     * false.
     */
    @SerializedName("is_proof")
    private int is_proof;
    @SerializedName("is_like")
    private int is_like;
    /**
     * like_count is a plain int that nothing here adjusts when is_like changes, so a caller
     * toggling one must update the other.
     */
    @SerializedName("like_count")
    private int like_count;
    @SerializedName("create_time")
    private String create_time;
    /**
     * Unlike in ResumeEntity, the lightspot key maps to bare Integer values here. Each list is
     * null rather than empty when its key is missing.
     */
    @SerializedName("lightspot")
    private List<Integer> lightspot;
    /**
     * Gson builds each element as a Specialty through the declared generic type; the getter
     * returns this same list, so edits through it change the user.
     */
    @SerializedName("specialty_list")
    private List<Specialty> specialty_list;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getLocation_id() {
        return location_id;
    }

    public void setLocation_id(int location_id) {
        this.location_id = location_id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getPosition_id() {
        return position_id;
    }

    public void setPosition_id(int position_id) {
        this.position_id = position_id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getExperience_id() {
        return experience_id;
    }

    public void setExperience_id(int experience_id) {
        this.experience_id = experience_id;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public int getEducation_id() {
        return education_id;
    }

    public void setEducation_id(int education_id) {
        this.education_id = education_id;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public int getSituation_id() {
        return situation_id;
    }

    public void setSituation_id(int situation_id) {
        this.situation_id = situation_id;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getRongcloud_token() {
        return rongcloud_token;
    }

    public void setRongcloud_token(String rongcloud_token) {
        this.rongcloud_token = rongcloud_token;
    }

    public String getRongcloud_id() {
        return rongcloud_id;
    }

    public void setRongcloud_id(String rongcloud_id) {
        this.rongcloud_id = rongcloud_id;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getFriend_invite_code() {
        return friend_invite_code;
    }

    public void setFriend_invite_code(String friend_invite_code) {
        this.friend_invite_code = friend_invite_code;
    }

    public int getIs_proof() {
        return is_proof;
    }

    public void setIs_proof(int is_proof) {
        this.is_proof = is_proof;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Returns the stored list, which may be null; boxed Integer elements can also be null if the
     * JSON array contains null.
     */
    public List<Integer> getLightspot() {
        return lightspot;
    }

    public void setLightspot(List<Integer> lightspot) {
        this.lightspot = lightspot;
    }

    public List<Specialty> getSpecialty_list() {
        return specialty_list;
    }

    /**
     * Replaces the list reference; under Gson's default settings a null here is left out of the
     * JSON.
     */
    public void setSpecialty_list(List<Specialty> specialty_list) {
        this.specialty_list = specialty_list;
    }
}
