/*
 * BaseQuickAdapter that binds each GroupEntity into a row: the group name, the member count
 * wrapped by the "brackets" format string, and the group image loaded through Glide.
 */
package com.belverio.pinba.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.utils.GlideApp;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyGroupsAdapter extends BaseQuickAdapter<GroupEntity,BaseViewHolder> {
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    public MyGroupsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupEntity item) {
        helper.setText(R.id.group_name, item.getGroup_name());
        // The count is concatenated with an empty string so it reaches the format as a String.
        String str = String.format(mContext.getString(R.string.brackets),item.getTotal_member()+"");
        helper.setText(R.id.group_member_num,str);

        // Glide decodes the image as a Bitmap, caches it on disk with the ALL strategy, and shows
        // defalt_group if loading fails.
        GlideApp.with(mContext)
                .asBitmap()
                .load(item.getGroup_image())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.defalt_group)
                .into((ImageView) helper.getView(R.id.group_img));
    }
}
