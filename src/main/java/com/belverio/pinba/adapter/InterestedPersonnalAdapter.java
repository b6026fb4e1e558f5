/*
 * Binds each ResumeEntity to a row through BaseQuickAdapter, showing a portrait loaded by Glide
 * with a default image on error, plus the name and function.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.utils.GlideApp;

import java.util.List;

public class InterestedPersonnalAdapter extends BaseQuickAdapter<ResumeEntity,BaseViewHolder> {

    private Context context;
    public InterestedPersonnalAdapter(int layoutID, List<ResumeEntity> data) {
        super(layoutID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResumeEntity item) {
        // Uses the base adapter's mContext. DiskCacheStrategy.ALL caches both the downloaded data
        // and the decoded result.
        GlideApp.with(mContext)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male)
                .load(item.getHead_img())
                .into((ImageView) helper.getView(R.id.portrait));
        helper.setText(R.id.name,item.getName());
        helper.setText(R.id.function,item.getFunction());
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
