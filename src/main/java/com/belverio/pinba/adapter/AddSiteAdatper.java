/*
 * List adapter for SiteEntity rows, each with a swipe-to-reveal delete button. setList copies the
 * given items into the adapter's own list. getView shows each row's English or Chinese name
 * according to the saved language. The delete button removes the entity from the xUtils database,
 * posts an EventBus message whose type depends on the entity's type, then drops the row and
 * redraws.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.evenbusMessage.ArticleOrQuizClassifyChangeMessage;
import com.belverio.pinba.evenbusMessage.IndustryChangeMessage;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class AddSiteAdatper extends BaseAdapter {
    /**
     * The adapter owns this list; setList copies into it, so the caller's list is not kept, while
     * getList hands out this live list.
     */
    private List<SiteEntity> list = new ArrayList<>();

    private Context context;

    public AddSiteAdatper(Context context) {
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
        // Views are inflated only for a new row; recycled rows reuse the ViewHolder stored in the
        // view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_industry, null);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.main = convertView.findViewById(R.id.main);
            viewHolder.swipeview = convertView.findViewById(R.id.swipeview);
            // LayDown keeps the delete button fixed underneath while the row surface slides aside.
            viewHolder.swipeview.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is reset on every bind; otherwise a recycled view would delete the item at
        // the position it was first bound to.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The database delete comes first; if it throws DbException, no message is
                    // posted and the row stays in the list.
                    MyApplication.dbManager.delete(list.get(position));
                    // Type 1 notifies industry subscribers; any other type notifies article/quiz
                    // classify subscribers.
                    if (list.get(position).getType() == 1) {
                        EventBus.getDefault().post(new IndustryChangeMessage());
                    } else {
                        EventBus.getDefault().post(new ArticleOrQuizClassifyChangeMessage());
                    }

                    // Removal uses the position captured at bind time; notifyDataSetChanged
                    // rebinds every row, so each listener picks up its row's new position.
                    list.remove(position);
                    notifyDataSetChanged();

                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });

        // A null language or an empty type falls back to the Chinese name; only "en" selects
        // name_en.
        if (ContextParameter.getLanguage() != null && !StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType()) && ContextParameter.getLanguage().getLanguageType().equals("en")) {
            viewHolder.title.setText(list.get(position).getName_en());
        } else {
            viewHolder.title.setText(list.get(position).getZh_cn_name());
        }

        return convertView;
    }

    public List<SiteEntity> getList() {
        return list;
    }

    /**
     * The list is cleared before the copy, so the new items replace the old ones rather than being
     * appended.
     */
    public void setList(List<SiteEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView title;
        private TextView main;
        private SwipeLayout swipeview;
        private LinearLayout delete;
    }
}
