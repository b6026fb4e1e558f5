/*
 * xUtils row of table FriendsRequestEntity for one request, keyed by rong_id, with a nickname, a
 * portrait string, accept and read flags as ints and a long time. Unlike most classes here it does
 * not extend BaseModel and has no @SerializedName annotations.
 */
package com.belverio.pinba.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "FriendsRequestEntity")//建表注解
public class FriendsRequestEntity {

    /**
     * Primary key with autoGen = false, so rong_id must be set before saving and each value keys a
     * single row.
     */
    @Column(name = "rong_id", isId = true, autoGen = false)
    private String rong_id;

    @Column(name = "nick_name")
    private String nick_name;

    /**
     * is_accept and is_read are ints, so they hold numeric codes; a fresh object has 0 in both.
     */
    @Column(name = "is_accept")
    private int is_accept;

    @Column(name = "is_read")
    private int is_read;

    @Column(name = "portrait")
    private String portrait;

    /**
     * A long, so values beyond the int range fit.
     */
    @Column(name = "time")
    private long time;

    public String getRong_id() {
        return rong_id;
    }

    public void setRong_id(String rong_id) {
        this.rong_id = rong_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getIs_accept() {
        return is_accept;
    }

    public void setIs_accept(int is_accept) {
        this.is_accept = is_accept;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
