/*
 * ListView adapter for IndustryEntity entries held in the local xUtils database, shown in
 * swipeable rows with a delete button and a title chosen by the current language. A delete removes
 * the entity through MyApplication.dbManager, posts an event chosen by the entity's type, then
 * drops the row and refreshes.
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
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.ArticleOrQuizClassifyChangeMessage;
import com.belverio.pinba.evenbusMessage.IndustryChangeMessage;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class NewIndustryAdatper extends BaseAdapter {
    /**
     * Owned by the adapter and only refilled by setList, so the reference from getList stays valid
     * across updates.
     */
    private List<IndustryEntity> list = new ArrayList<>();
    private Context context;
    public NewIndustryAdatper(Context context){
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_industry, null);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.main = view.findViewById(R.id.main);
            viewHolder.swipeview = view.findViewById(R.id.swipeview);
            viewHolder.swipeview.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.delete = view.findViewById(R.id.delete);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entity is read by position before list.remove, so both the database delete
                // and the type check see the tapped entry; removing first would make them act on
                // the entry after it.
                try {
                    MyApplication.dbManager.delete(list.get(position));
                    // Type 1 posts IndustryChangeMessage; every other type value posts
                    // ArticleOrQuizClassifyChangeMessage.
                    if (list.get(position).getType()==1){
                        EventBus.getDefault().post(new IndustryChangeMessage());
                    }else{
                        EventBus.getDefault().post(new ArticleOrQuizClassifyChangeMessage());
                    }
                    list.remove(position);
                    NewIndustryAdatper.this.notifyDataSetChanged();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // The English name is used only when a language is set, its type is non-empty and equals
        // "en"; otherwise, including a null language, the zh_cn name is shown.
        if (ContextParameter.getLanguage()!=null&& !StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType())&&ContextParameter.getLanguage().getLanguageType().equals("en")){
            viewHolder.title.setText(list.get(position).getEn_name());
        }else {
            viewHolder.title.setText(list.get(position).getZh_cn_name());
        }

        return view;
    }

    public List<IndustryEntity> getList() {
        return list;
    }

    public void setList(List<IndustryEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        // Notifying right after the copy redraws the list with the new entries.
        this.notifyDataSetChanged();;
    }

    class ViewHolder{
        private TextView main;
        private TextView title;
        private SwipeLayout swipeview;
        private LinearLayout delete;
    }
}
