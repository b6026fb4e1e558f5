/*
 * Gson-mapped key/value pair of strings with an integer relation, plus a title that carries no
 * annotation.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class CardItemEntity extends BaseModel {
    @SerializedName("key_name")
    private String key_name;
    @SerializedName("val_name")
    private String val_name;
    @SerializedName("relation")
    private int relation;

    private String title;

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getVal_name() {
        return val_name;
    }

    public void setVal_name(String val_name) {
        this.val_name = val_name;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
