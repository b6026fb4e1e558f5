// Stand-in for Boxing's BoxingCropOption: where the cropped image is written and its largest size.
package com.bilibili.boxing.model.config;

import android.net.Uri;

public class BoxingCropOption {
    private static final int MAX_SIZE = 1080;
    private final Uri destination;

    public BoxingCropOption(Uri destination) {
        this.destination = destination;
    }

    public Uri getDestination() {
        return destination;
    }

    public int getMaxWidth() {
        return MAX_SIZE;
    }

    public int getMaxHeight() {
        return MAX_SIZE;
    }
}
