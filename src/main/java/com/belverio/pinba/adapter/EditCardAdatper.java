/*
 * List adapter for editing a card. Each row shows an item's title and value plus a selection mark
 * driven by the item's relation flag. The top rows are locked: for role 1 only position 0, for any
 * other role positions 0 and 1. Locked rows always show a grey mark and ignore taps. Tapping any
 * other row toggles relation between 0 and 1 directly on the item in the adapter's list, so
 * getList returns the edited state.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.CardItemEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class EditCardAdatper extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter. setList copies items into it, so later changes to the caller's list
     * don't show here, though the item objects themselves are shared.
     */
    private List<CardItemEntity> list=new ArrayList<>();
    private LoadingDialog loadingDialog;
    public EditCardAdatper(Context context) {
        this.context = context;
        loadingDialog=new LoadingDialog(context);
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
        final ViewHolder viewHolder;
        // View holder pattern: the child views are looked up once per inflated row and reused
        // through the tag when the row is recycled.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.item_edit_card,null);
            viewHolder.key= convertView.findViewById(R.id.key);
            viewHolder.value= convertView.findViewById(R.id.value);
            viewHolder.select= convertView.findViewById(R.id.selected);
            viewHolder.item= convertView.findViewById(R.id.edit_card_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // The role is read from ContextParameter on every bind, and again in the click handler.
        // Both must agree on which rows are locked.
        if(ContextParameter.getUsersInfo().getRole()==1){
            if(position==0){
                viewHolder.select.setImageResource(R.mipmap.icon_select_grey);
                viewHolder.select.setVisibility(View.VISIBLE);
            }else{
                viewHolder.select.setImageResource(AppUtils.getIconSelect());
                // Relation 0 hides the mark. Any nonzero value shows it.
                if(list.get(position).getRelation()==0){
                    viewHolder.select.setVisibility(View.INVISIBLE);
                }else{
                    viewHolder.select.setVisibility(View.VISIBLE);
                }
            }
        }else{
            if(position==0||position==1){
                viewHolder.select.setImageResource(R.mipmap.icon_select_grey);
                viewHolder.select.setVisibility(View.VISIBLE);
            }else {
                viewHolder.select.setImageResource(AppUtils.getIconSelect());
                if (list.get(position).getRelation() == 0) {
                    viewHolder.select.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.select.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.key.setText(list.get(position).getTitle());
        viewHolder.value.setText(list.get(position).getVal_name());
        // The listener is replaced on every bind, so a recycled row captures its current position
        // and holder rather than those of the row it last showed.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ContextParameter.getUsersInfo().getRole()==1){
                    if(position!=0){
                        // Toggle example: relation 0 becomes 1 and the mark shows; 1 becomes 0 and
                        // the mark hides. Any other nonzero value, such as 2, also goes to 0. The
                        // mark is updated right away, without calling notifyDataSetChanged.
                        if(list.get(position).getRelation()==0){
                            list.get(position).setRelation(1);
                            viewHolder.select.setVisibility(View.VISIBLE);
                        }else{
                            list.get(position).setRelation(0);
                            viewHolder.select.setVisibility(View.INVISIBLE);
                        }
                    }
                }else{
                    // Same toggle as above, except that both of the first two rows are locked for
                    // roles other than 1.
                    if (position != 0 && position != 1) {
                        if(list.get(position).getRelation()==0){
                            list.get(position).setRelation(1);
                            viewHolder.select.setVisibility(View.VISIBLE);
                        }else{
                            list.get(position).setRelation(0);
                            viewHolder.select.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    public List<CardItemEntity> getList() {
        return list;
    }

    /**
     * Clears and refills the owned list, then redraws every visible row.
     */
    public void setList(List<CardItemEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Holds the four child views of one row so getView can skip findViewById when a row is
     * recycled.
     */
    class ViewHolder{
        private TextView key;
        private TextView value;
        private ImageView select;
        private LinearLayout item;
    }
}
