/*
 * RecyclerView adapter for a user's cards: each row gets a background color cycled by position, a
 * function line, an optional company line and two tap targets. The edit icon opens
 * EditCardActivity and the row opens CardDetailsActivity, each receiving the row's CardEntity in a
 * Bundle under "cardEntity". Data comes in through setList, which copies it into the adapter's own
 * list that getList exposes.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.ui.CardDetailsActivity;
import com.belverio.pinba.ui.EditCardActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCardAdatper extends RecyclerView.Adapter<MyCardAdatper.ViewHolder> {
   /**
    * Owned by the adapter; setList replaces its contents rather than the reference, so the
    * instance returned by getList stays the same.
    */
   private List<CardEntity> list = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;
    public MyCardAdatper(Context context){
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while the RecyclerView does the attaching itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent ,false);
        MyCardAdatper.ViewHolder viewHolder = new MyCardAdatper.ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Colors repeat every three rows; for example position 4 gives 4 % 3 = 1 and so
        // my_card_bg2.
        switch (position%3){
            case 0:
                holder.itemCard.setBackgroundColor(ContextCompat.getColor(context, R.color.my_card_bg1));
                break;
            case 1:
                holder.itemCard.setBackgroundColor(ContextCompat.getColor(context, R.color.my_card_bg2));
                break;
            case 2:
                holder.itemCard.setBackgroundColor(ContextCompat.getColor(context, R.color.my_card_bg3));
                break;
        }
        // Each card needs at least two relation_list entries: index 0 supplies the function text
        // and index 1 the company.
        holder.function.setText(list.get(position).getRelation_list().get(0).getVal_name());
        // The company line is hidden when its value is empty or equals the localized "no" string;
        // the else branch sets it VISIBLE again because a recycled holder may arrive hidden.
        if (StringUtils.isEmpty(list.get(position).getRelation_list().get(1).getVal_name())||
                list.get(position).getRelation_list().get(1).getVal_name().equals(context.getString(R.string.no))){
            holder.company.setText("");
            holder.company.setVisibility(View.GONE);
        }else {
            holder.company.setText(list.get(position).getRelation_list().get(1).getVal_name());
            holder.company.setVisibility(View.VISIBLE);
        }
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // position is captured when the row is bound, so the click sends whichever card
                // sat at that index at bind time.
                bundle.putSerializable("cardEntity",list.get(position));
                AppUtils.toActivity(context, EditCardActivity.class, bundle);
            }
        });
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("cardEntity",list.get(position));
                AppUtils.toActivity(context, CardDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.edit)
        ImageView edit;
        @BindView(R.id.function)
        TextView function;
        @BindView(R.id.company)
        TextView company;
        @BindView(R.id.item_card)
        LinearLayout itemCard;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface ItemClickListener{
        void onItemClicke(int position);
    }

    public List<CardEntity> getList() {
        return list;
    }

    public void setList(List<CardEntity> list) {
        // Does not notify observers itself.
        this.list.clear();
        this.list.addAll(list);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
