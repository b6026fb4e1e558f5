/*
 * RecyclerView adapter for choosing one card from a list. Rows cycle through three background
 * colours, show the function and an optional company from each card's relation list, and show a
 * check icon on the chosen row. choiseIndex holds the single selection and starts at the first
 * row. Tapping another row moves the selection and redraws all rows, and callers read the choice
 * back through getChoiseIndex.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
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
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceCardAdatper extends RecyclerView.Adapter<ChoiceCardAdatper.ViewHolder> {
    private List<CardEntity> list = new ArrayList<>();
    private Context context;
    private ItemClickListener listener;
    /**
     * Index of the selected row; it defaults to 0, so the first card is selected until changed,
     * and setChoiseIndex does not refresh the list.
     */
    private int choiseIndex = 0;

    public ChoiceCardAdatper(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_my_card, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The colour cycles by position: rows 0 and 3 use bg1, rows 1 and 4 use bg2, rows 2 and 5
        // use bg3.
        switch (position % 3) {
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

        // Every row gets the same icon; only its visibility marks the selection.
        holder.edit.setImageResource(R.mipmap.icon_selected_wht);


        if (choiseIndex == position) {
            holder.edit.setVisibility(View.VISIBLE);
        } else {
            holder.edit.setVisibility(View.GONE);
        }
        // Each card's relation_list needs at least two entries: index 0 is shown as the function
        // and index 1 as the company.
        holder.function.setText(list.get(position).getRelation_list().get(0).getVal_name());

        // The company is hidden when it is empty or equals the string resource no; its text is
        // also cleared so a recycled row does not keep an old company.
        if (!StringUtils.isEmpty(list.get(position).getRelation_list().get(1).getVal_name()) && !list.get(position).getRelation_list().get(1).getVal_name().equals(context.getString(R.string.no))) {
            holder.company.setText(list.get(position).getRelation_list().get(1).getVal_name());
            holder.company.setVisibility(View.VISIBLE);
        } else {
            holder.company.setText("");
            holder.company.setVisibility(View.GONE);
        }
        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row does nothing; any other tap updates the index and
                // rebinds every row so the old check disappears.
                if (choiseIndex != position) {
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

    public List<CardEntity> getList() {
        return list;
    }

    /**
     * Copies the items but does not notify; the caller must refresh the adapter afterwards.
     */
    public void setList(List<CardEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        void onItemClicke(int index);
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
            // ButterKnife.bind fills the @BindView fields through
            // ChoiceCardAdatper$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public int getChoiseIndex() {
        return choiseIndex;
    }

    public void setChoiseIndex(int choiseIndex) {
        this.choiseIndex = choiseIndex;
    }
}
