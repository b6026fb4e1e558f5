// Stand-in for the AMap 3D map SDK's BitmapDescriptor: a marker icon, kept as a drawable resource id.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
