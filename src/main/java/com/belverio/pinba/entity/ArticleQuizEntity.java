/*
 * Gson model carrying an item's id, type, title, description, author fields, images, categories,
 * comment count, creation time and is_collect flag. Each is bound to the JSON key of the same name
 * and read or replaced through plain getters and setters. Its categories are IndustryEntity
 * objects, the type IndustryAdatper.setList takes.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;
import com.belverio.pinba.request.Img;

import java.util.List;

public class ArticleQuizEntity extends BaseModel {
    /**
     * id_ keeps the trailing underscore of its JSON key, here and in the getter and setter names.
     */
    @SerializedName("id_")
    private int id_;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("author")
    private String author;
    @SerializedName("author_id")
    private int author_id;
    @SerializedName("author_type")
    private int author_type;
    /**
     * Null when the key is absent, so callers check before iterating.
     */
    @SerializedName("images")
    private List<Img> images;
    /**
     * Same type IndustryAdatper shows; getCategories returns this list itself, not a copy, and
     * null when the key is absent.
     */
    @SerializedName("categories")
    private List<IndustryEntity> categories;
    @SerializedName("comments")
    private int comments;
    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("create_time")
    private String create_time;
    /**
     * An int, not a boolean; any meaning of its values is left to the code reading it.
     */
    @SerializedName("is_collect")
    private int is_collect;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public int getAuthor_type() {
        return author_type;
    }

    public void setAuthor_type(int author_type) {
        this.author_type = author_type;
    }

    public List<Img> getImages() {
        return images;
    }

    public void setImages(List<Img> images) {
        this.images = images;
    }

    public List<IndustryEntity> getCategories() {
        return categories;
    }

    public void setCategories(List<IndustryEntity> categories) {
        this.categories = categories;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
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
}
