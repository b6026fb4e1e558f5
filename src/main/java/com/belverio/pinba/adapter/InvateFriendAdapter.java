/*
 * Binds each InvateFriendsEntity to a cell showing the nickname and a square, horizontally centred
 * avatar loaded by Glide, with a default image on error.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.InvateFriendsEntity;
import com.belverio.pinba.utils.GlideApp;

import java.util.List;

public class InvateFriendAdapter extends BaseQuickAdapter<InvateFriendsEntity,BaseViewHolder> {
    private Context context;
    /**
     * Defaults to 0 and is applied on every bind with no check. setW must be called before rows
     * bind, or avatars get a 0 by 0 size.
     */
    private int width;
    public InvateFriendAdapter(int layoutID, List<InvateFriendsEntity> data) {
        super(layoutID, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvateFriendsEntity item) {
        helper.setText(R.id.name,item.getNickname());
        ImageView imageView=helper.getView(R.id.img);
        // Square params of width by width. The image's parent is expected to be a LinearLayout so
        // the gravity takes effect.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(width,width);
        layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(layoutParams);
        GlideApp.with(mContext)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male)
                .load(item.getHead_img())
                .into(imageView);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Sets the avatar size for later binds. Rows already bound keep the old size until they are
     * rebound.
     */
    public void setW(int width) {
        this.width = width;
    }
}
