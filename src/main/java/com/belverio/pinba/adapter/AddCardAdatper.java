/*
 * Feeds a RecyclerView of two-line rows from one of two lists. onBindViewHolder and getItemCount
 * both test whether the resume list is empty. So resumes win whenever both lists are set, and
 * companies show only when there are no resumes. The setters replace the list contents but do not
 * notify, so the caller must call notifyDataSetChanged after them.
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
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.ResumeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows to build a card from: the resumes when any are set (function and job type), otherwise the
 * companies (name and address). A row tap reports its position through ItemClickListener.
 */
public class AddCardAdatper extends RecyclerView.Adapter<AddCardAdatper.ViewHolder> {
    private Context context;
    private List<ResumeEntity> resumeEntities = new ArrayList<>();
    private List<CompanyEntity> companyEntityList = new ArrayList<>();
    private ItemClickListener listener;

    public AddCardAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_title_content, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This test must match the one in getItemCount; if the two disagreed, a row index could
        // run past the end of the other list.
        if (!resumeEntities.isEmpty()) {
            holder.title.setText(resumeEntities.get(position).getFunction());
            holder.content.setText(resumeEntities.get(position).getWork_type());
        } else {
            holder.title.setText(companyEntityList.get(position).getName());
            holder.content.setText(companyEntityList.get(position).getLocation());
        }
        // The click reports only the adapter position, so the listener has to index into whichever
        // list is showing, using the same empty-resume rule. With no listener set, taps do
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
        return !resumeEntities.isEmpty() ? resumeEntities.size() : companyEntityList.size();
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
     * Copies the entries; callers call notifyDataSetChanged.
     */
    public void setResumeEntities(List<ResumeEntity> resumeEntities) {
        // Clears and refills the adapter's own list, so later changes to the caller's list do not
        // reach the rows.
        this.resumeEntities.clear();
        this.resumeEntities.addAll(resumeEntities);
    }

    public void setCompanyEntityList(List<CompanyEntity> companyEntityList) {
        this.companyEntityList.clear();
        this.companyEntityList.addAll(companyEntityList);
    }
}
