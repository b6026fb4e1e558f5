/*
 * Base ListView adapter for lists with at most one pick. Subclasses give the display text through
 * name(). This class keeps the items, draws the check mark on the row at choisePersition and
 * toggles it on tap. Callers preset or read the pick with setChoisePersition and
 * getChoisePersition, and must notify after setList or setChoisePersition.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names where at most one row is marked; choisePersition -1 means none. Tapping the
 * marked row clears the mark, tapping another moves it.
 */
public abstract class ChoiceListAdatper<T> extends BaseAdapter {
    private Context context;
    private List<T> list = new ArrayList<>();
    /**
     * Any value outside 0 to count-1 marks nothing, because no row position equals it.
     */
    private int choisePersition = -1;

    public ChoiceListAdatper(Context context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_specialty, parent, false);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.img = convertView.findViewById(R.id.img);
            // The check icon is set once per inflated row; binding only toggles its visibility.
            viewHolder.img.setImageResource(AppUtils.getIconSelect());
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.img.setVisibility(choisePersition == position ? View.VISIBLE : View.GONE);
        viewHolder.title.setText(name(list.get(position)));
        // A new listener is set on every bind, so a recycled row always toggles its current
        // position rather than the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with row 2 marked, tapping row 2 gives -1 (none) and tapping row 4
                // gives 4.
                choisePersition = choisePersition == position ? -1 : position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private ImageView img;
    }

    /**
     * Copies the entries; does not notify.
     */
    public void setList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public int getChoisePersition() {
        return choisePersition;
    }

    /**
     * Does not redraw; callers call notifyDataSetChanged.
     */
    public void setChoisePersition(int choisePersition) {
        this.choisePersition = choisePersition;
    }

    /** The text shown for an item. */
    protected abstract String name(T item);
}
