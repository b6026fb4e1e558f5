/*
 * Base RecyclerView adapter for single-choice lists. Subclasses supply only the display text
 * through name(). This class holds the items, draws the check mark on the row at choiseIndex and
 * moves the mark on tap. The caller fills the list with setList, notifies, and reads the picked
 * row back with getChoiseIndex.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of names. choiseIndex is the marked row and starts at 0; a tap moves the mark.
 */
public abstract class ChoiceIndexAdatper<T> extends RecyclerView.Adapter<ChoiceIndexAdatper.ViewHolder> {
    private Context context;
    private List<T> list = new ArrayList<>();
    /**
     * Starts at 0, so the first row is picked before any tap. With an empty list getChoiseIndex
     * still returns 0, so callers must check the list size.
     */
    private int choiseIndex = 0;

    public ChoiceIndexAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_specialty, parent, false));
        // The check icon is the same for every row, so it is set once per holder and only its
        // visibility changes on bind.
        viewHolder.img.setImageResource(AppUtils.getIconSelect());
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.img.setVisibility(choiseIndex == position ? View.VISIBLE : View.GONE);
        holder.title.setText(name(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the marked row does nothing, so a pick can be moved but never cleared.
                // For example, with 0 marked, tapping row 3 sets 3. notifyDataSetChanged then
                // rebinds every row so the old mark disappears.
                if (choiseIndex != position) {
                    choiseIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.img)
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Copies the entries; callers call notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public int getChoiseIndex() {
        return choiseIndex;
    }

    /** The text shown for an item. */
    protected abstract String name(T item);
}
