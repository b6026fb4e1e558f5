/*
 * ListView adapter for the user's resumes, one row each with function, work type, situation text
 * and three counters. Rows alternate between two background colors; the edit icon opens
 * ResumeActivity and a tap elsewhere on the row opens PersonnalDetailsActivity, both receiving the
 * ResumeEntity under "resume". setList copies data into the adapter's own list without notifying
 * the ListView.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.ui.ResumeActivity;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MyResumeListAdatper extends BaseAdapter {
      private List<ResumeEntity> list = new ArrayList<>();
    private Context context;
    public MyResumeListAdatper(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and looked up; recycled rows reuse the ViewHolder kept in the
        // tag.
        if (v==null){
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            v = LayoutInflater.from(context).inflate(R.layout.item_my_resume, null);
            viewHolder.edit = v.findViewById(R.id.edit);
            viewHolder.function = v.findViewById(R.id.function);
            viewHolder.workTime = v.findViewById(R.id.work_time);
            viewHolder.workType = v.findViewById(R.id.work_type);
            viewHolder.timeToPost = v.findViewById(R.id.time_to_post);
            viewHolder.skim = v.findViewById(R.id.skim);
            viewHolder.intersted = v.findViewById(R.id.interested);
            viewHolder.share = v.findViewById(R.id.share);
            v.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)v.getTag();
        }
        // Even positions get resume_bg1 and odd ones resume_bg2, e.g. position 3 gives 3 % 2 = 1
        // and resume_bg2; both branches set a color so a recycled row never keeps the old one.
        if (position%2 == 0){
            v.setBackgroundColor(context.getResources().getColor(R.color.resume_bg1));
        }else {
            v.setBackgroundColor(context.getResources().getColor(R.color.resume_bg2));
        }
        viewHolder.function.setText(list.get(position).getFunction());
        viewHolder.workType.setText(list.get(position).getWork_type());
        viewHolder.timeToPost.setText(list.get(position).getSituation());
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The listener uses the position of the last getView call for this view, since
                // each call replaces both listeners.
                bundle.putSerializable("resume",list.get(position));
                AppUtils.toActivity(context, ResumeActivity.class, bundle);
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume",list.get(position));
                AppUtils.toActivity(context, PersonnalDetailsActivity.class, bundle);
            }
        });
        // Each counter is formatted with the same intreast string resource; collect_count fills
        // the interested view, click fills skim and share_count fills share.
        String intrest = String.format(context.getString(R.string.intreast),list.get(position).getCollect_count());
        String click = String.format(context.getString(R.string.intreast),list.get(position).getClick());
        String share = String.format(context.getString(R.string.intreast),list.get(position).getShare_count());
        viewHolder.skim.setText(click);
        viewHolder.intersted.setText(intrest);
        viewHolder.share.setText(share);
        return v;
    }

    class ViewHolder{
        private ImageView edit;
        private TextView function;
        private TextView workTime;
        private TextView workType;
        private TextView timeToPost;
        private TextView skim;
        private TextView intersted;
        private TextView share;
    }

    public List<ResumeEntity> getList() {
        return list;
    }

    /**
     * Clears and refills the adapter's own list, so getList keeps returning the same instance.
     */
    public void setList(List<ResumeEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }
}
