package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.CompanyEntity;

/**
 * Single-choice list of the user's companies. choiseIndex is the marked row and starts at 0; a tap
 * moves the mark.
 */
public class ChoiseCompanyAdatper extends ChoiceIndexAdatper<CompanyEntity> {

    public ChoiseCompanyAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(CompanyEntity item) {
        return item.getName();
    }
}
