/*
 * Shows the user's resumes in a RecyclerView and lets exactly one be picked. choiseIndex holds the
 * picked position, starting at 0, and is read back through getChoiseIndex. Tapping a row moves the
 * pick and redraws all rows, so only that row shows the check icon. setList copies rows into the
 * adapter's own list without notifying, so the view changes only after a later notify call.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.ResumeEntity;

import java.util.ArrayList;
import java.util.List;

public class ChoiceResumeAdatper extends RecyclerView.Adapter<ChoiceResumeAdatper.ViewHolder> {

    private Context context;
    private List<ResumeEntity> list=new ArrayList<>();
    private ItemClickListener listener;
    /**
     * A position in list, not an id. setList leaves it unchanged, so after new data it still names
     * the same position.
     */
    private int choiseIndex=0;

    public ChoiceResumeAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_my_resume, parent, false);
        ViewHolder viewHolder=new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The icon is set on each bind, and visibility alone decides whether it appears.
        holder.edit.setImageResource(R.mipmap.icon_selected_wht);
        if (choiseIndex==position){
            holder.edit.setVisibility(View.VISIBLE);
        }else {
            holder.edit.setVisibility(View.GONE);
        }
        // Even positions use resume_bg1 and odd ones use resume_bg2, so rows 0 and 1 differ, as do
        // rows 1 and 2.
        if (position%2==0){
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.resume_bg1));
        }else {
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.resume_bg2));
        }
        holder.function.setText(list.get(position).getFunction());
        holder.workType.setText(list.get(position).getWork_type());
        holder.timeToPost.setText(list.get(position).getSituation());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already picked does nothing, so the pick can be moved
                // but never cleared. position is the value captured at bind time.
                if (choiseIndex!=position) {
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

    public List<ResumeEntity> getList() {
        return list;
    }

    public void setList(List<ResumeEntity> list) {
        // Rows are copied into the adapter's own list, so later changes to the argument do not
        // reach the adapter. A null argument throws in addAll.
        this.list.clear();
        this.list.addAll(list);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view)
        LinearLayout view;
        @BindView(R.id.function)
        TextView function;
        @BindView(R.id.edit)
        ImageView edit;
        @BindView(R.id.work_time)
        TextView workTime;
        @BindView(R.id.work_type)
        TextView workType;
        @BindView(R.id.time_to_post)
        TextView timeToPost;
        @BindView(R.id.img_eye)
        ImageView imgEye;
        @BindView(R.id.skim)
        TextView skim;
        @BindView(R.id.img_star)
        ImageView imgStar;
        @BindView(R.id.interested)
        TextView interested;
        @BindView(R.id.img_share)
        ImageView imgShare;
        @BindView(R.id.share)
        TextView share;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setListener(ItemClickListener listener){
        this.listener=listener;
    }

    public interface ItemClickListener{
        void onItemClicke(int index);
    }

    public int getChoiseIndex() {
        return choiseIndex;
    }

    public void setChoiseIndex(int choiseIndex) {
        this.choiseIndex = choiseIndex;
    }
}
