/*
 * Backs a ListView of names taken from ConfiguresEntity items. setList copies the items and
 * refreshes the view. getView writes each item's name into a single-text row.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.ConfiguresEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Job function names of one level; taps are handled by the ListView's item click listener.
 */
public class FunctionAdatper extends BaseAdapter {
    private Context context;
    private List<ConfiguresEntity> list = new ArrayList<>();

    public FunctionAdatper(Context context) {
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
        if (convertView == null) {
            // There is no ViewHolder: the title view is looked up on every bind, which is enough
            // for one field. A recycled row is reused as is and only its text is replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getName());
        return convertView;
    }

    public void setList(List<ConfiguresEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        // Notifies the view itself, so callers need not.
        notifyDataSetChanged();
    }
}
