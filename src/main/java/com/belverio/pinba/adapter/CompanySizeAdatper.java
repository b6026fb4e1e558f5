package com.belverio.pinba.adapter;

import android.content.Context;

import com.belverio.pinba.entity.CompanySizeEntity;

/**
 * Company size list where at most one row is marked; choisePersition -1 means none. Tapping the
 * marked row clears the mark, tapping another moves it.
 */
public class CompanySizeAdatper extends ChoiceListAdatper<CompanySizeEntity> {

    public CompanySizeAdatper(Context context) {
        super(context);
    }

    @Override
    protected String name(CompanySizeEntity item) {
        return item.getName();
    }
}
