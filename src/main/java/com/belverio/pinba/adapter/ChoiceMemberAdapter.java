/*
 * Backs a ListView for picking group members. getView shows a letter header on the first row whose
 * letters start with a given char. It also shows the name, the avatar, and a check mark when the
 * member is in choice. A tap updates choice according to the current type. The SectionIndexer
 * methods use the first char of getLetters() itself as the section number. The caller reads the
 * picks with getChoice.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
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
import com.belverio.pinba.entity.GroupMemberEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Group member picker, grouped by the first char of getLetters() like ChoiceFriendsAdapter. Picked
 * members are kept in choice; type 1 picks several, type 2 at most one.
 */
public class ChoiceMemberAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<GroupMemberEntity> list = new ArrayList<>();
    /**
     * Picks are kept as entity references, and contains and remove go by GroupMemberEntity's
     * equals. Picks survive updateListView, so a picked member missing from the new list still
     * counts.
     */
    private List<GroupMemberEntity> choice = new ArrayList<>();
    /**
     * 1 allows several picks and 2 keeps at most one. Any other value behaves like 1, since only 2
     * is tested.
     */
    private int type = 1;

    public ChoiceMemberAdapter(Context context, List<GroupMemberEntity> list) {
        this.context = context;
        // The caller's list is held, not copied, so changes the caller makes to it show on the
        // next redraw. A null list keeps the empty one.
        if (list != null)
            this.list = list;
    }

    public void updateListView(List<GroupMemberEntity> list) {
        if (list != null)
            this.list = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final GroupMemberEntity mContent = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_friends, parent, false);
            holder.tvTitle = convertView.findViewById(R.id.friendname);
            holder.tvLetter = convertView.findViewById(R.id.catalog);
            holder.mImageView = convertView.findViewById(R.id.frienduri);
            holder.select = convertView.findViewById(R.id.selected);
            holder.select.setImageResource(AppUtils.getIconSelect());
            holder.layout = convertView.findViewById(R.id.choice_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.select.setVisibility(choice.contains(mContent) ? View.VISIBLE : View.GONE);
        // getSectionForPosition gives the row's first char as a number, and getPositionForSection
        // finds the first row starting with that char. For example, with letters ann, amy, bob,
        // rows 0 and 2 are first of their char and get a header; row 1 does not.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            // The header is upper-cased while grouping compares the raw char. So rows starting
            // with a and with A form different groups, yet both show A.
            holder.tvLetter.setText(mContent.getLetters().substring(0, 1).toUpperCase());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(mContent.getMember_name());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choice.contains(mContent)) {
                    choice.remove(mContent);
                } else {
                    // With type 2, picking a new member first drops the old one. Tapping the
                    // picked member still removes it, so even type 2 can end with no pick.
                    if (type == 2) {
                        choice.clear();
                    }
                    choice.add(mContent);
                }
                notifyDataSetChanged();
            }
        });
        GlideApp.with(context).asBitmap().load(mContent.getMember_header_url()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male).into(holder.mImageView);
        return convertView;
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        RoundImageView mImageView;
        ImageView select;
        LinearLayout layout;
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered. Section numbers are the chars themselves; for example 'B'
        // is 66.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getLetters().charAt(0) == sectionIndex) {
                return i;
            }
        }
        // Returns -1 when no row starts with that char.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getLetters().charAt(0);
    }

    /**
     * The live list of picked members.
     */
    public List<GroupMemberEntity> getChoice() {
        // Returns the adapter's own list, so later taps change what the caller holds.
        return choice;
    }

    public void setType(int type) {
        this.type = type;
    }
}
