/*
 * Adapts Glide to the banner's ImageLoader: each item must be a CompanyImageEntity, or the cast
 * throws ClassCastException, and its getImg value is loaded as a bitmap.
 */
package com.belverio.pinba.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.belverio.pinba.entity.CompanyImageEntity;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        CompanyImageEntity image = (CompanyImageEntity) path;
        GlideApp.with(context).asBitmap().load(image.getImg()).into(imageView);
    }
}
