/*
 * Generic RecyclerView adapter that shows one text row per item, the text coming from the
 * subclass's name(item). It holds an owned copy filled by setList, which does not refresh the
 * view. Each row's click handler passes its bind-time position to the listener set by setListener.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belverio.pinba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of names; a row tap reports its position through ItemClickListener.
 */
public abstract class NameListAdatper<T> extends RecyclerView.Adapter<NameListAdatper.ViewHolder> {
    private Context context;
    private List<T> list = new ArrayList<>();
    private ItemClickListener listener;

    public NameListAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same item_text layout as IndustryAdatper; the holder binds its title view.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(name(list.get(position)));
        // Rebound rows get a fresh listener with their new position; with no listener set, taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicke(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; ButterKnife fills title from the row
     * view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClicke(int position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries; callers call notifyDataSetChanged.
     */
    public void setList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    /** The text shown for an item. */
    protected abstract String name(T item);
}
