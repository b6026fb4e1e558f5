/*
 * ListView adapter over IndustryEntity items that supports a single selected position, with -1
 * meaning nothing is selected. Tapping a row toggles its selection and refreshes the whole list.
 * The row at position 0 always shows the "all" string instead of an entity name. setList and
 * setChoisePersition do not call notifyDataSetChanged, so the caller must refresh after using
 * them.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyAdatper extends BaseAdapter {

    private Context context;
    private List<IndustryEntity> list=new ArrayList<>();
    /**
     * Selected position, or -1 for none. Only the selected row shows its check image.
     */
    private int choisePersition=-1;

    public SpecialtyAdatper(Context context) {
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
        final ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();
            // The row is inflated without a parent and its tagged holder is reused afterwards. The
            // select icon is set only here because it is the same for every row.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_specialty,null);
            viewHolder.title=convertView.findViewById(R.id.title);
            viewHolder.img=convertView.findViewById(R.id.img);
            viewHolder.img.setImageResource(AppUtils.getIconSelect());
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        if(choisePersition==position){
            viewHolder.img.setVisibility(View.VISIBLE);
        }else {
            viewHolder.img.setVisibility(View.GONE);
        }
        // The listener is rebound on each getView call to capture the current position. Tapping
        // the selected position 2 clears the selection to -1, while tapping 3 moves it to 3.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(choisePersition==position){
                    choisePersition=-1;
                }else {
                    choisePersition=position;
                }
                notifyDataSetChanged();
            }
        });
        // The entity stored at index 0 still counts in getCount, but its name is never shown; that
        // row reads "all".
        if(position==0){
            viewHolder.title.setText(R.string.all);
        }else{
            viewHolder.title.setText(list.get(position).getName());
        }
        return convertView;
    }
    class ViewHolder{
        private TextView title;
        private ImageView img;
    }

    /**
     * Returns the adapter's own list, so changes made through it affect the rows directly.
     */
    public List<IndustryEntity> getList() {
        return list;
    }

    /**
     * Copies the items into the internal list instead of keeping the caller's reference.
     */
    public void setList(List<IndustryEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    public int getChoisePersition() {
        return choisePersition;
    }

    public void setChoisePersition(int choisePersition) {
        this.choisePersition = choisePersition;
    }
}
