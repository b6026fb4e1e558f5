/*
 * Feeds a ListView from an owned list of IndustryEntity, one text row per entry showing its
 * getName(). setList replaces the entries and refreshes the view, and getView reuses any recycled
 * row before filling it.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.IndustryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Industry names; taps are handled by the ListView's item click listener.
 */
public class IndustryAdatper extends BaseAdapter {
    private Context context;
    /**
     * Owned copy: setList refills it, so later changes to the caller's list don't show here.
     */
    private List<IndustryEntity> list = new ArrayList<>();

    public IndustryAdatper(Context context) {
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
            // Inflated only when the ListView offers no recycled row; attachToRoot false lets the
            // ListView add the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).getName());
        return convertView;
    }

    public void setList(List<IndustryEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
}
