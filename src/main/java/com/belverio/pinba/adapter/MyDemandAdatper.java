/*
 * Binds DemandEntity items into RecyclerView cards showing the demand's function, age, education,
 * location, description, reward, poster and creation time, plus a certified mark and the
 * user_head_img image loaded by Glide. setList refills the owned list without refreshing, so the
 * caller notifies afterwards. setListener installs the callback that each card's click handler
 * calls with the position the card was bound at.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own demands as cards laid out like DemandAdapter's; a card tap reports its position
 * through ItemClickListener.
 */
public class MyDemandAdatper extends RecyclerView.Adapter<MyDemandAdatper.ViewHolder> {
    private Context context;
    private List<DemandEntity> list = new ArrayList<>();
    private ItemClickListener listener;

    public MyDemandAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_demand_list, parent, false));
        // The certified icon and the type background don't depend on the item, so they are set
        // once per holder here rather than on every bind.
        viewHolder.certified.setImageResource(AppUtils.getIconCertified());
        viewHolder.type.setBackground(context.getDrawable(AppUtils.getIconbtnBg()));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DemandEntity item = list.get(position);
        // Only is_proof 100 shows the certified mark; any other value hides it, which also resets
        // a recycled card.
        holder.certified.setVisibility(item.getIs_proof() == 100 ? View.VISIBLE : View.GONE);
        holder.position.setText(item.getFunction());
        holder.workExperience.setText(item.getAge());
        holder.education.setText(item.getEducation());
        holder.address.setText(item.getLocation());
        // Label strings from resources are prefixed to the raw values; the release time below gets
        // the same treatment.
        holder.describe.setText(context.getResources().getString(R.string.Demand_Job_description) + item.getDescription());
        holder.salary.setText(item.getReward());
        // Type 1 is a personal demand under the poster's nickname, type 2 a company one.
        if (item.getType() == 2) {
            holder.type.setText(R.string.Demand_company);
            // A type 2 demand with no company object shows an empty name instead of throwing.
            holder.company.setText(item.getCompany() != null ? item.getCompany().getName() : "");
        } else {
            holder.type.setText(R.string.Demand_personal);
            holder.company.setText(item.getNick_name());
        }
        holder.releaseTime.setText(context.getResources().getString(R.string.Demand_Release_time) + item.getCreate_time());
        // The error drawable replaces the image when loading fails; DiskCacheStrategy.ALL keeps
        // loaded data on disk for later binds.
        GlideApp.with(context).asBitmap().load(item.getUser_head_img()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_user_male).into(holder.portrait);
        // A new listener is set on each bind and captures the position it was bound with; taps
        // before setListener are ignored.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor; every id must exist in item_demand_list
         * or binding fails.
         */
        @BindView(R.id.certified)
        ImageView certified;
        @BindView(R.id.position)
        TextView position;
        @BindView(R.id.work_experience)
        TextView workExperience;
        @BindView(R.id.education)
        TextView education;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.describe)
        TextView describe;
        @BindView(R.id.salary)
        TextView salary;
        @BindView(R.id.type)
        TextView type;
        @BindView(R.id.company)
        TextView company;
        @BindView(R.id.release_time)
        TextView releaseTime;
        @BindView(R.id.portrait)
        ImageView portrait;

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
    public void setList(List<DemandEntity> list) {
        // A null argument makes addAll throw after the old entries are already cleared.
        this.list.clear();
        this.list.addAll(list);
    }
}
