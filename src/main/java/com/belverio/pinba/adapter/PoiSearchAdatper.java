/*
 * Shows LocationEntity search results in a RecyclerView, with getPoi as the title and getLocation
 * under it. Unlike the copying adapters, setList stores the caller's list itself, so the caller's
 * later edits show once it notifies. Row clicks report the bind-time position to the listener from
 * setListener.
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
import com.belverio.pinba.entity.LocationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Place search results: place name over its address; a row tap reports its position through
 * ItemClickListener.
 */
public class PoiSearchAdatper extends RecyclerView.Adapter<PoiSearchAdatper.ViewHolder> {
    private Context context;
    private List<LocationEntity> list = new ArrayList<>();
    private ItemClickListener listener;

    public PoiSearchAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_title_content supplies the title and content views that ViewHolder binds.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both texts are set on every bind, so recycled rows drop the previous result.
        holder.title.setText(list.get(position).getPoi());
        holder.content.setText(list.get(position).getLocation());
        // Positions refer to the shared list, so a caller resolving a tap should read the same
        // list it passed in.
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
        // Reads the shared list directly, so it needs setList to have been given a non-null list.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;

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
     * Shows the given list itself; callers call notifyDataSetChanged after changing it.
     */
    public void setList(List<LocationEntity> list) {
        this.list = list;
    }
}
