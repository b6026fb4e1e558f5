package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Category list (ConfiguresActivity) where at most one row is marked;
 * choisePersition -1 means none. Tapping the marked row clears the mark, tapping another moves it.
 */
public class ConfiguresAdatper extends ChoiceListAdatper<ConfiguresEntity> {

    public ConfiguresAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(ConfiguresEntity item) {
        return item.getName();
    }
}
