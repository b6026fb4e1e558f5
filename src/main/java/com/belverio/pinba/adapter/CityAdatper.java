package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.SiteEntity;

/**
 * Single-choice city list. choiseIndex is the marked row and starts at 0, the first city; a tap
 * moves the mark.
 */
public class CityAdatper extends ChoiceIndexAdatper<SiteEntity> {

    public CityAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(SiteEntity item) {
        return item.getName();
    }
}
