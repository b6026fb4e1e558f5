package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.CompanyEntity;

/**
 * Company search results where at most one row is marked;
 * choisePersition -1 means none. Tapping the marked row clears the mark, tapping another moves it.
 */
public class SearchCompanyAdatper extends ChoiceListAdatper<CompanyEntity> {

    public SearchCompanyAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(CompanyEntity item) {
        return item.getName();
    }
}
