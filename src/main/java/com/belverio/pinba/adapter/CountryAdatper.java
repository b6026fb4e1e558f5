package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.SiteEntity;

/**
 * Country or province names; a row tap reports its position through ItemClickListener.
 */
public class CountryAdatper extends NameListAdatper<SiteEntity> {

    public CountryAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(SiteEntity item) {
        return item.getName();
    }
}
