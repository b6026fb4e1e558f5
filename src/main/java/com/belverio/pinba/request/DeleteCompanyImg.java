/*
 * Request body naming a company by a long id and listing integer image ids, serialized under the
 * keys company_id and images.
 */
package com.belverio.pinba.request;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

import java.util.List;

public class DeleteCompanyImg extends BaseModel {
    @SerializedName("company_id")
    private long company_id;
    @SerializedName("images")
    private List<Integer> images;

    public long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(long company_id) {
        this.company_id = company_id;
    }

    public List<Integer> getImages() {
        return images;
    }

    /**
     * Keeps the given list itself, so edits to it before sending still reach the request.
     */
    public void setImages(List<Integer> images) {
        this.images = images;
    }
}
