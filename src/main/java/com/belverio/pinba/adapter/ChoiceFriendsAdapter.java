/*
 * Backs a ListView of contacts from which the user picks one or several, with a letter header
 * above each group. getView binds each row and shows the header only on the first row whose
 * letters start with that character, using getSectionForPosition and getPositionForSection.
 * Tapping a row adds it to or removes it from the shared choice list. setType switches between
 * multi-select (type 1, the default) and single-select (type 2), and callers read the picks
 * through getChoice. updateListView swaps the rows but leaves choice as it is, so entries that
 * compare equal to earlier picks show as ticked again.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFriendsAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<RongUsersEntity> list = new ArrayList<>();
    /**
     * Picked entries, checked with contains and remove, so RongUsersEntity equality decides which
     * rows show the tick.
     */
    private List<RongUsersEntity> choice = new ArrayList<>();
    /**
     * With 1, many rows can be ticked at once. With 2, at most one stays ticked. Any other value
     * makes taps change nothing.
     */
    private int type = 1;
    public ChoiceFriendsAdapter(Context context, List<RongUsersEntity> list) {
        this.context = context;
        if (list != null)
            this.list = list;
    }

    /**
     * A null argument keeps the current rows but still refreshes the view.
     */
    public void updateListView(List<RongUsersEntity> list) {
        if (list != null)
            this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (this.list != null && position < this.list.size()) ? this.list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent) {
        final ViewHolder holder;
        final RongUsersEntity mContent=list.get(position);
        if (convertView == null) {
            holder= new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_friends, parent,false);
            holder.tvTitle = convertView.findViewById(R.id.friendname);
            holder.tvLetter = convertView.findViewById(R.id.catalog);
            holder.mImageView = convertView.findViewById(R.id.frienduri);
            holder.select=convertView.findViewById(R.id.selected);
            holder.select.setImageResource(AppUtils.getIconSelect());
            holder.layout=convertView.findViewById(R.id.choice_layout);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because a recycled row may still show the tick of the
        // entry it held before.
        if (choice.contains(list.get(position))){
            holder.select.setVisibility(View.VISIBLE);
        }else {
            holder.select.setVisibility(View.GONE);
        }
        // 字母开头char类型
        int section =getSectionForPosition(position);
        // 当前位置=字母位置，显示
        // 否则文字相同，不显示
        if (position ==getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            String inital = mContent.getLetters();
            if (!TextUtils.isEmpty(inital)) {
                // Only the first character is shown, upper-cased, so "abc" shows as "A". An empty
                // value is shown unchanged.
                inital = String.valueOf(inital.toUpperCase().charAt(0));
            }
            holder.tvLetter.setText(inital);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        // A non-empty remark is shown in place of the nickname.
        if (mContent != null && !StringUtils.isEmpty(mContent.getRemark())) {
            holder.tvTitle.setText(mContent.getRemark());
        } else {
            holder.tvTitle.setText(mContent.getNickname());
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==1){
                    // In multi-select mode only this row's tick is changed directly, without a
                    // full refresh.
                    if (choice.contains(list.get(position))){
                        choice.remove(list.get(position));
                        holder.select.setVisibility(View.GONE);
                    }else {
                        choice.add(list.get(position));
                        holder.select.setVisibility(View.VISIBLE);
                    }
                }else if(type==2){
                    if (choice.contains(list.get(position))){
                        choice.remove(list.get(position));
                    }else {
                        // Tapping a new row replaces the previous pick. Tapping the picked row
                        // clears it, leaving none. notifyDataSetChanged then redraws so the old
                        // row loses its tick.
                        choice.clear();
                        choice.add(list.get(position));
                    }
                    notifyDataSetChanged();
                }

            }
        });
        GlideApp.with(context)
                .asBitmap()
                .load(mContent.getHead_img())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male)
                .into(holder.mImageView);
        return convertView;
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        RoundImageView mImageView;
        ImageView select;
        private LinearLayout layout;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered. Sections here are the char codes of first letters, used
        // only inside getView.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top, so the first matching row wins, and -1 means no row starts
        // with that character. getView calls this for each bind, so the cost grows with list
        // length.
        for (int i = 0; i < getCount(); i++) {
            char firstChar = list.get(i).getLetters().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char value of the first letter, for example 'B' gives 66. Letters are
        // not upper-cased here, so 'b' and 'B' form separate sections.
        return list.get(position).getLetters().charAt(0);
    }

    /**
     * Returns the live list held by the adapter, so a caller's changes to it alter which rows show
     * ticked.
     */
    public List<RongUsersEntity> getChoice() {
        return choice;
    }

    public void setType(int type) {
        this.type = type;
    }
}
