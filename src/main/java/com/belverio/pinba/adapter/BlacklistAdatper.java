/*
 * Backs a ListView of blacklisted users with the friend_item row layout. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, then fills in the name and avatar. Rows appear
 * in the order setList received them.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Blacklisted friends: avatar and remark (or nickname when there is no remark). Taps are handled by
 * the ListView's item click listener.
 */
public class BlacklistAdatper extends BaseAdapter {
    private Context context;
    private List<RongUsersEntity> list = new ArrayList<>();

    public BlacklistAdatper(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_item, parent, false);
            viewHolder.catalog = convertView.findViewById(R.id.catalog);
            viewHolder.name = convertView.findViewById(R.id.friendname);
            viewHolder.portrait = convertView.findViewById(R.id.frienduri);
            // friend_item carries a letter header. It is hidden once, when the row is inflated,
            // because this list is not grouped by letter.
            viewHolder.catalog.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RongUsersEntity entity = list.get(position);
        // When the remark is empty, the nickname is shown instead.
        viewHolder.name.setText(StringUtils.isEmpty(entity.getRemark()) ? entity.getNickname() : entity.getRemark());
        // The avatar is cached on disk in every form Glide keeps, and the default male picture
        // shows when loading fails.
        GlideApp.with(context).asBitmap().load(entity.getHead_img()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male).into(viewHolder.portrait);
        return convertView;
    }

    /**
     * Copies the entries; callers call notifyDataSetChanged.
     */
    public void setList(List<RongUsersEntity> list) {
        // Copies into the adapter's own list, so the caller's list can change afterwards without
        // affecting the rows.
        this.list.clear();
        this.list.addAll(list);
    }

    class ViewHolder {
        private TextView catalog;
        private TextView name;
        private RoundImageView portrait;
    }
}
