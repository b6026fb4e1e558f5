/*
 * Carries a full resume between JSON and the app through Gson. It holds scalar profile fields, a
 * nested CurrentCompanyEntity, and lists of work, education, project and lightspot entries.
 * Choices such as function, work type and situation come both as text and as a numeric id. Two
 * File fields are kept on the object but left out of JSON, so a freshly parsed instance has them
 * null until a setter fills them. Getters return stored references, setters replace them, and no
 * method derives a value.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.io.File;
import java.util.List;

public class ResumeEntity extends BaseModel {
    @SerializedName("id_")
    private int id_;
    @SerializedName("uid")
    private int uid;
    @SerializedName("name")
    private String name;
    @SerializedName("head_img")
    private String head_img;
    /**
     * sex is an int with no range check; a missing key leaves 0.
     */
    @SerializedName("sex")
    private int sex;
    /**
     * Each text field here has an _id partner read from its own key. Setters change only one side,
     * so keep both in step when editing.
     */
    @SerializedName("function")
    private String function;
    @SerializedName("function_id")
    private int function_id;
    @SerializedName("work_type")
    private String work_type;
    @SerializedName("work_type_id")
    private int work_type_id;
    @SerializedName("situation")
    private String situation;
    @SerializedName("situation_id")
    private int situation_id;
    @SerializedName("description")
    private String description;
    /**
     * Null when the key is absent, so callers must check it before reading its fields.
     */
    @SerializedName("current_company")
    private CurrentCompanyEntity current_company;
    /**
     * Unlike DemandEntity.highlights, these lists have no initializer, so each is null rather than
     * empty when the JSON omits its key.
     */
    @SerializedName("works")
    private List<WorkExpericenceEntity> works;
    @SerializedName("educations")
    private List<EducationExpericenceEntity> educations;
    @SerializedName("projects")
    private List<ProjectExpericenceEntity> projects;
    /**
     * Here the lightspot key maps to LightSpotEntity objects, while UserBaseInfo reads a key of
     * the same name as plain integers.
     */
    @SerializedName("lightspot")
    private List<LightSpotEntity> lightspot;
    /**
     * video and record are kept as the strings that were sent; this class does not check them.
     */
    @SerializedName("video")
    private String video;
    @SerializedName("record")
    private String record;
    @SerializedName("location")
    private String location;
    /**
     * Missing coordinates default to 0.0, which matches a genuine 0,0 point.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Kept as the raw string from the JSON, unparsed.
     */
    @SerializedName("create_time")
    private String create_time;
    /**
     * The is_ flags are ints, so any number sent is kept as it is rather than turned into true or
     * false.
     */
    @SerializedName("is_collect")
    private int is_collect;
    @SerializedName("is_like")
    private int is_like;
    @SerializedName("is_proof")
    private int is_proof;
    /**
     * The counters are plain ints read from JSON. Nothing here increments them, so a like or share
     * made locally shows up only after a setter call or a fresh parse.
     */
    @SerializedName("like_count")
    private int like_count;
    @SerializedName("collect_count")
    private int collect_count;
    @SerializedName("click")
    private int click;
    @SerializedName("share_count")
    private int share_count;
    // local recordings, not sent: Gson skips transient fields
    private transient File file;
    /**
     * Has its own getter and setter and is independent of the record string; setting one leaves
     * the other unchanged.
     */
    private transient File voiceFile;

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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getWork_type() {
        return work_type;
    }

    public void setWork_type(String work_type) {
        this.work_type = work_type;
    }

    public int getWork_type_id() {
        return work_type_id;
    }

    public void setWork_type_id(int work_type_id) {
        this.work_type_id = work_type_id;
    }

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public int getSituation_id() {
        return situation_id;
    }

    public void setSituation_id(int situation_id) {
        this.situation_id = situation_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CurrentCompanyEntity getCurrent_company() {
        return current_company;
    }

    public void setCurrent_company(CurrentCompanyEntity current_company) {
        this.current_company = current_company;
    }

    /**
     * Returns the stored list itself, which may be null, so adding to it changes this resume.
     */
    public List<WorkExpericenceEntity> getWorks() {
        return works;
    }

    public void setWorks(List<WorkExpericenceEntity> works) {
        this.works = works;
    }

    public List<EducationExpericenceEntity> getEducations() {
        return educations;
    }

    public void setEducations(List<EducationExpericenceEntity> educations) {
        this.educations = educations;
    }

    public List<ProjectExpericenceEntity> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectExpericenceEntity> projects) {
        this.projects = projects;
    }

    public List<LightSpotEntity> getLightspot() {
        return lightspot;
    }

    /**
     * Setting null here makes Gson, under its default settings, leave the key out rather than
     * write it as null.
     */
    public void setLightspot(List<LightSpotEntity> lightspot) {
        this.lightspot = lightspot;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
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

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_proof() {
        return is_proof;
    }

    public void setIs_proof(int is_proof) {
        this.is_proof = is_proof;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    /**
     * Returns null unless setFile was called on this instance, since parsing never fills it.
     */
    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getVoiceFile() {
        return voiceFile;
    }

    public void setVoiceFile(File voiceFile) {
        this.voiceFile = voiceFile;
    }
}
