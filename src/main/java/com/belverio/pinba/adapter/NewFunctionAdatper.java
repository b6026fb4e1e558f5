/*
 * ListView adapter listing ConfiguresEntity entries kept in the local xUtils database, each in a
 * swipeable row whose delete button removes the entry. A delete goes to MyApplication.dbManager
 * first, then drops the row, refreshes and posts a ChangeFunctionMessage on the default EventBus.
 * Titles come from the English or the zh_cn name depending on the language in ContextParameter.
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
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.evenbusMessage.ChangeFunctionMessage;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class NewFunctionAdatper extends BaseAdapter {
    private List<ConfiguresEntity> list = new ArrayList<>();
    private Context context;
    public NewFunctionAdatper(Context context){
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
                // The database delete runs first; if it throws DbException the list, the view and
                // the event bus are left untouched and only the stack trace is printed.
                try {
                    MyApplication.dbManager.delete(list.get(position));
                    // Removing by index relies on position still matching this entry, which holds
                    // because notifyDataSetChanged rebinds the visible rows with fresh positions
                    // after each removal.
                    list.remove(position);
                    NewFunctionAdatper.this.notifyDataSetChanged();
                    EventBus.getDefault().post(new ChangeFunctionMessage());
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        // The English name is used only when a language is set, its type is non-empty and equals
        // "en"; a null language or any other type falls back to getZh_cn_name.
        if (ContextParameter.getLanguage()!=null&& !StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType())&&ContextParameter.getLanguage().getLanguageType().equals("en")){
            viewHolder.title.setText(list.get(position).getEn_name());
        }else {
            viewHolder.title.setText(list.get(position).getZh_cn_name());
        }

        return view;
    }

    public List<ConfiguresEntity> getList() {
        return list;
    }

    public void setList(List<ConfiguresEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        // Notifies the ListView right after copying so the new rows show at once.
        this.notifyDataSetChanged();;
    }

    class ViewHolder{
        private TextView main;
        private TextView title;
        private SwipeLayout swipeview;
        private LinearLayout delete;
    }
}
