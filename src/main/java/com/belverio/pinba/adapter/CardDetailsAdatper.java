/*
 * Shows the fields of a card as title and value rows in a ListView. setList filters the incoming
 * items and refreshes the view. getView then reads each title and value from the kept items
 * through a recycled ViewHolder.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.CardItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticked fields of a card (relation 1): each row shows the title CardDetailsActivity set and the value.
 */
public class CardDetailsAdatper extends BaseAdapter {
    private Context context;
    private List<CardItemEntity> list = new ArrayList<>();

    public CardDetailsAdatper(Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_title_content, parent, false);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.content = convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(list.get(position).getTitle());
        viewHolder.content.setText(list.get(position).getVal_name());
        return convertView;
    }

    /**
     * A null list (a card without fields) leaves the list empty.
     */
    public void setList(List<CardItemEntity> list) {
        this.list.clear();
        if (list != null) {
            for (CardItemEntity item : list) {
                // Only items with relation 1 are kept; any other value, for example 0 or 2, is
                // dropped. So getCount can be smaller than the number of fields on the card.
                if (item.getRelation() == 1) this.list.add(item);
            }
        }
        // Notifies the view itself, so callers need not call notifyDataSetChanged after this
        // setter.
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView title;
        private TextView content;
    }
}
