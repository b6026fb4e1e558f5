/*
 * Gson-mapped description of one file: an integer add time plus five strings for the platform id,
 * client-side name, type, size and storage path, each under the JSON key of its field name.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class FileBean extends BaseModel {
    /**
     * An int, so the JSON must give a whole number within int range; a decimal or a larger value
     * makes Gson parsing fail.
     */
    @SerializedName("add_time")
    private int add_time;
    @SerializedName("platform_id")
    private String platform_id;//  		平台分配id
    @SerializedName("client_name")
    private String client_name;//		    客户端文件名称
    @SerializedName("file_type")
    private String file_type;// 	    文件类型
    /**
     * A String rather than a number, so the value is kept exactly as sent; a JSON number here is
     * also accepted and kept as its text.
     */
    @SerializedName("file_size")
    private String file_size;// 		文件大小
    @SerializedName("file_path")
    private String file_path;// 	        文件存放路径

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
}
