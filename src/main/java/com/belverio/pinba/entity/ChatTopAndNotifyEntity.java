/*
 * xUtils database row of table ChatTopAndNotifyEntity, keyed by a rong_id string and storing two
 * integer flags, is_top and notify.
 */
package com.belverio.pinba.entity;

import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "ChatTopAndNotifyEntity")//建表注解
public class ChatTopAndNotifyEntity extends BaseModel {
    /**
     * rong_id is the primary key with autoGen = false, so it must be set before saving and each
     * value identifies at most one row.
     */
    @Column(name = "rong_id", isId = true, autoGen = false)
    private String rong_id;

    @Column(name = "is_top")
    private int is_top;

    @Column(name = "notify")
    private int notify;

    public String getRong_id() {
        return rong_id;
    }

    public void setRong_id(String rong_id) {
        this.rong_id = rong_id;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }
}
