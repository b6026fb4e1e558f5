/*
 * Holds a place for Gson to map: location and poi strings plus a coordinate pair.
 */
package com.belverio.pinba.entity;

import com.google.gson.annotations.SerializedName;
import com.belverio.pinba.BaseModel;

public class LocationEntity extends BaseModel {
    @SerializedName("location")
    private String location;
    @SerializedName("poi")
    private String poi;
    /**
     * Both coordinates are doubles that default to 0.0 when their keys are absent, so a missing
     * point reads as 0,0 and callers cannot tell it from a real one.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
