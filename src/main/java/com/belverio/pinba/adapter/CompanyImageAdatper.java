/*
 * Backs a RecyclerView grid of company photos with an optional delete mode. setDelete switches the
 * check boxes on or off. Taps in delete mode toggle a photo in deleteList, and the caller reads
 * deleteList to know which photos to remove. setList replaces the photos and refreshes. setH sets
 * the photo height, which takes effect on the next bind.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyImageEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of company publicity photos, each h pixels high. In delete mode every photo shows a check
 * box and a tap adds it to or removes it from the delete list.
 */
public class CompanyImageAdatper extends RecyclerView.Adapter<CompanyImageAdatper.ViewHolder> {
    private Context context;
    private List<CompanyImageEntity> list = new ArrayList<>();
    private List<CompanyImageEntity> deleteList = new ArrayList<>();
    private boolean delete = false;
    /**
     * Photo height in pixels. 0, the default, keeps the layout's own height.
     */
    private int h;

    public CompanyImageAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_company_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CompanyImageEntity entity = list.get(position);
        // Only a non-zero h is applied; otherwise a recycled holder keeps whatever height it
        // already had.
        if (h != 0) {
            holder.img.getLayoutParams().height = h;
        }
        GlideApp.with(context).asBitmap().load(entity.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
        if (delete) {
            holder.select.setVisibility(View.VISIBLE);
            // Picked photos show the app's select icon and the others a grey one. contains goes by
            // CompanyImageEntity's equals.
            holder.select.setImageResource(deleteList.contains(entity) ? AppUtils.getIconSelect() : R.mipmap.icon_select_grey);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside delete mode a tap does nothing.
                if (delete) {
                    if (deleteList.contains(entity)) {
                        deleteList.remove(entity);
                    } else {
                        deleteList.add(entity);
                    }
                    // Refreshes every row so the tapped photo's icon changes.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.select)
        ImageView select;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the photos and empties the delete list, since it pointed at the old ones.
     */
    public void setList(List<CompanyImageEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, which setList and setDelete(false) empty.
     */
    public List<CompanyImageEntity> getDeleteList() {
        return deleteList;
    }

    /**
     * Leaving delete mode drops the picks.
     */
    public void setDelete(boolean delete) {
        this.delete = delete;
        if (!delete) {
            deleteList.clear();
        }
        notifyDataSetChanged();
    }

    public void setH(int h) {
        this.h = h;
    }
}
