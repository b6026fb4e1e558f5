/*
 * Both a Gson model and an xUtils row of table GreetEntity, keyed by rongid, holding a name,
 * header image, message and is_show flag, plus is_read and time, which carry column annotations
 * only.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "GreetEntity")//建表注解
public class GreetEntity extends BaseModel {
    /**
     * The JSON rongid becomes the primary key with no generation, so it must be present before
     * saving and identifies a single row.
     */
    @Column(name = "rongid", isId = true, autoGen = false)
    @SerializedName("rongid")
    private String rongid;
    @Column(name = "name")
    @SerializedName("name")
    private String name;
    @Column(name = "header_img")
    @SerializedName("header_img")
    private String header_img;
    @Column(name = "message")
    @SerializedName("message")
    private String message;
    @Column(name = "is_show")
    @SerializedName("is_show")
    private int is_show;
    @Column(name = "is_read")
    private int is_read;
    /**
     * Annotated as a column only, though Gson would also bind a JSON key named time; as a long it
     * holds values past the int range.
     */
    @Column(name = "time")
    //////删除时间
    private long time;


    public String getRongid() {
        return rongid;
    }

    public void setRongid(String rongid) {
        this.rongid = rongid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
