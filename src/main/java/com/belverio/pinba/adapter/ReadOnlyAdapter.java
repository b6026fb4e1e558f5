/*
 * Shows one kind of resume entry, fixed by the type given at construction, as rows of title,
 * subtitle, time range and content. The three setters append to separate lists. getItemCount and
 * onBindViewHolder switch on type to pick which list is counted and bound, and join and time build
 * the subtitle and date range from the entity fields.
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
import com.belverio.pinba.entity.EducationExpericenceEntity;
import com.belverio.pinba.entity.ProjectExpericenceEntity;
import com.belverio.pinba.entity.WorkExpericenceEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Read-only experience entries of a resume. type 1 lists works, 2 educations, 3 projects. Times are
 * 13-digit epoch milliseconds shown as yy-MM-dd, as the experience editors store them.
 */
public class ReadOnlyAdapter extends RecyclerView.Adapter<ReadOnlyAdapter.ViewHolder> {
    private Context context;
    /**
     * Fixed for the adapter's life; any value other than 1, 2 or 3 gives an empty list.
     */
    private int type;
    private List<WorkExpericenceEntity> works = new ArrayList<>();
    private List<EducationExpericenceEntity> educations = new ArrayList<>();
    private List<ProjectExpericenceEntity> projects = new ArrayList<>();
    /**
     * One formatter shared by every bind; yy gives two-digit years.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");

    public ReadOnlyAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_read_only, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (type) {
            case 1:
                WorkExpericenceEntity w = works.get(position);
                // is_show 101 means the owner hid the company name.
                holder.title.setText(w.getIs_show() == 101 ? context.getString(R.string.company_hidden) : w.getCompany());
                holder.subtitle.setText(join(w.getPosition(), w.getDepartment()));
                holder.time.setText(time(w.getStart_time(), w.getEnd_time()));
                holder.content.setText(w.getMission());
                break;
            case 2:
                EducationExpericenceEntity e = educations.get(position);
                holder.title.setText(e.getSchool());
                holder.subtitle.setText(join(e.getProfession(), e.getLevel()));
                holder.time.setText(time(e.getStart_time(), e.getEnd_time()));
                // Education has no body text, so content is cleared for recycled rows.
                holder.content.setText("");
                break;
            case 3:
                ProjectExpericenceEntity p = projects.get(position);
                holder.title.setText(p.getName());
                holder.subtitle.setText(p.getDuty());
                holder.time.setText(time(p.getStart_time(), p.getEnd_time()));
                holder.content.setText(p.getDescription());
                break;
        }
    }

    private String join(String a, String b) {
        // Joins two optional parts with " | ", dropping empty or null ones: ("Engineer", "R&D")
        // gives Engineer | R&D, (null, "R&D") gives R&D, ("Engineer", "") gives Engineer, and two
        // empties give an empty string.
        if (a == null || a.isEmpty()) return b == null ? "" : b;
        return b == null || b.isEmpty() ? a : a + " | " + b;
    }

    private String time(String start, String end) {
        // A missing end shows as an empty string, so the text then ends in " - ".
        return date(start) + " - " + date(end);
    }

    private String date(String t) {
        // A 13-character string that isn't all digits makes Long.parseLong throw; strings of other
        // lengths are shown as given, and null as empty.
        return t != null && t.length() == 13 ? format.format(new Date(Long.parseLong(t))) : (t == null ? "" : t);
    }

    @Override
    public int getItemCount() {
        switch (type) {
            case 1:
                return works.size();
            case 2:
                return educations.size();
            case 3:
                return projects.size();
            default:
                return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.subtitle)
        TextView subtitle;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.content)
        TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A null list (no entries on the resume) leaves the list empty.
     */
    public void setWorks(List<WorkExpericenceEntity> works) {
        // Appends without clearing or notifying, so set the lists before the adapter is attached;
        // a second call adds its entries after the first.
        if (works != null) this.works.addAll(works);
    }

    public void setEducations(List<EducationExpericenceEntity> educations) {
        if (educations != null) this.educations.addAll(educations);
    }

    public void setProjects(List<ProjectExpericenceEntity> projects) {
        if (projects != null) this.projects.addAll(projects);
    }
}
