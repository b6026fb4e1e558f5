/*
 * Stores pairs of a caller-chosen primary key id_ and a text_id in the xUtils table
 * "TranslateEntity".
 */
package com.belverio.pinba.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TranslateEntity")
public class TranslateEntity {
    /**
     * Because autoGen is false, id_ is never generated and must be set before saving.
     */
    @Column(name = "id_", isId = true, autoGen = false)
    private  int id_;
    @Column(name = "text_id")
    private  int text_id;

    public int getId_() {
        return id_;
    }

    public void setId_(int id_) {
        this.id_ = id_;
    }

    public int getText_id() {
        return text_id;
    }

    public void setText_id(int text_id) {
        this.text_id = text_id;
    }
}
