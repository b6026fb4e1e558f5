/*
 * Wraps one page of records of type T together with the page count.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

/**
 * Paged list: one page of records and the page count.
 */
public class DataList<T> extends BaseModel {
    /**
     * Gson builds elements as T only when the type it parses with carries T, such as through a
     * TypeToken; parsed with the raw class, the elements become generic maps.
     */
    @SerializedName("records")
    private List<T> records;
    @SerializedName("totalPage")
    private int totalPage;

    public List<T> getRecords() {
        return records;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
