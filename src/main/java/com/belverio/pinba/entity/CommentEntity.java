/*
 * Gson-mapped record of one comment: its text, a parent id, a creation time kept as a raw string,
 * sender and receiver ids with integer types, a float score, praise state and count, its own id_
 * and the sender's head image. Every field binds to the JSON key of the same name, and each getter
 * returns the stored value unchanged.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class CommentEntity extends BaseModel {
    @SerializedName("comment")
    private String comment;

    /**
     * A long, so a missing parent_id reads as 0 and cannot be told apart from an explicit 0 in the
     * JSON.
     */
    @SerializedName("parent_id")
    private long parent_id;

    /**
     * No parsing is done here, so the format is whatever the JSON sent.
     */
    @SerializedName("create_time")
    private String create_time;

    /**
     * from_id and to_id are longs, so ids past the int range parse without loss.
     */
    @SerializedName("from_id")
    private long from_id;

    @SerializedName("from_type")
    private int from_type;

    @SerializedName("from_name")
    private String from_name;

    @SerializedName("to_id")
    private long to_id;

    @SerializedName("to_type")
    private int to_type;

    /**
     * Gson reads a JSON number such as 4.5 straight into this float; a missing key leaves 0.0.
     */
    @SerializedName("score")
    private float score;

    /**
     * An int rather than a boolean, so the JSON must carry a number here; a JSON true or false
     * fails to parse.
     */
    @SerializedName("is_praise")
    private int is_praise;

    @SerializedName("praise_count")
    private int praise_count;

    /**
     * The JSON key is literally id_ with the trailing underscore, so a key named id would not fill
     * this field.
     */
    @SerializedName("id_")
    private long id_;

    @SerializedName("from_head_img")
    private String from_head_img;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public long getFrom_id() {
        return from_id;
    }

    public void setFrom_id(long from_id) {
        this.from_id = from_id;
    }

    public int getFrom_type() {
        return from_type;
    }

    public void setFrom_type(int from_type) {
        this.from_type = from_type;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public long getTo_id() {
        return to_id;
    }

    public void setTo_id(long to_id) {
        this.to_id = to_id;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getFrom_head_img() {
        return from_head_img;
    }

    public void setFrom_head_img(String from_head_img) {
        this.from_head_img = from_head_img;
    }
}
