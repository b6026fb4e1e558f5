package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.ConfiguresEntity;

/**
 * Report reasons; a row tap reports its position through ItemClickListener.
 */
public class ReportConfiguresAdatper extends NameListAdatper<ConfiguresEntity> {

    public ReportConfiguresAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(ConfiguresEntity item) {
        return item.getName();
    }
}
