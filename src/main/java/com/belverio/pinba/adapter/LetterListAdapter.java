/*
 * Adapts a list of any item type into rows with a letter header, a name and an image loaded by
 * Glide from head(item), with subclasses saying how to read each item through letters, name and
 * head. getView asks getSectionForPosition for a row's first char and getPositionForSection for
 * the first row with that char. When both meet at the row, that row is the first of its group and
 * shows the header. The list is shared with the caller and swapped by updateListView.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * People grouped by the first char of their letters; the list must be sorted by letters. Keeps the
 * caller's list, so its removals show after notifyDataSetChanged.
 */
public abstract class LetterListAdapter<T> extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<T> list = new ArrayList<>();

    public LetterListAdapter(Context context, List<T> list) {
        this.context = context;
        if (list != null)
            this.list = list;
    }

    public void updateListView(List<T> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        T mContent = list.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_item, parent, false);
            holder.tvLetter = convertView.findViewById(R.id.catalog);
            holder.tvTitle = convertView.findViewById(R.id.friendname);
            holder.mImageView = convertView.findViewById(R.id.frienduri);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The letter heads only the first row of its group.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            // Example with letters a, a, b: row 2 gives section 98 ('b'), the scan returns 2, so
            // it shows B; row 1 gives 97, the scan returns 0, so its header is hidden. Matching
            // uses the raw char, so 'a' and 'A' form separate groups though both headers read A.
            holder.tvLetter.setText(letters(mContent).substring(0, 1).toUpperCase());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(name(mContent));
        GlideApp.with(context).asBitmap().load(head(mContent)).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male).into(holder.mImageView);
        return convertView;
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        RoundImageView mImageView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Sections are raw char values; returns the first row of that letter, or -1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top on each call, so every bound row costs a pass over the list up to the
        // start of its group.
        for (int i = 0; i < getCount(); i++) {
            if (letters(list.get(i)).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Needs a non-empty letters string for every item, or charAt(0) throws.
        return letters(list.get(position)).charAt(0);
    }

    protected abstract String letters(T item);

    protected abstract String name(T item);

    protected abstract String head(T item);
}
