/*
 * ListView adapter for a user's specialties, one swipeable row each with a title, a main-specialty
 * label and a delete button. Tapping the label on a non-main entry marks it main and sends it with
 * "updateSpecialty"; tapping delete sends "deleteSpecialty" with the entry id and the current
 * user's uid. A successful response posts a SpecialtyChangeMessage on the default EventBus, and
 * new data arrives through setList, which also notifies the ListView.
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
import com.belverio.pinba.evenbusMessage.SpecialtyChangeMessage;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.request.Uid;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyExpertiseAdatper extends BaseAdapter {
    private List<Specialty> list = new ArrayList<>();
    private Context context;
    public MyExpertiseAdatper(Context context){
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
        // Row ids are just positions, so they shift when entries are removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means a new row must be inflated and its children looked up once; the
        // ViewHolder kept as the tag lets recycled rows skip findViewById.
        if (view==null){
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_industry, null);
            viewHolder.title = view.findViewById(R.id.title);
            viewHolder.main = view.findViewById(R.id.main);
            viewHolder.swipeview = view.findViewById(R.id.swipeview);
            // LayDown mode keeps the hidden delete panel fixed beneath the surface that slides
            // away.
            viewHolder.swipeview.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.delete = view.findViewById(R.id.delete);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)view.getTag();
        }
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        // Text and color are set in both branches so a recycled row never keeps the previous
        // entry's label.
        if (list.get(position).getIs_main()== 100){
            viewHolder.main.setText(R.string.main_specialty);
            viewHolder.main.setTextColor(context.getResources().getColor(R.color.content_color));
        }else {
            viewHolder.main.setText(R.string.setting_main_specialty);
            viewHolder.main.setTextColor(AppUtils.getColor(context));
        }
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an entry whose is_main is 101 reacts; the Specialty in the list is changed
                // to 100 in place before being sent, so a redraw already shows it as main before
                // the server replies.
                if (list.get(position).getIs_main()== 101){
                    Specialty specialty = list.get(position);
                    specialty.setIs_main(100);
                    update(specialty);
                }
            }
        });
        // This tap only issues the request; the entry stays in this adapter's list.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(list.get(position).getId_());
            }
        });
        viewHolder.title.setText(list.get(position).getName());
        return view;
    }

    public List<Specialty> getList() {
        return list;
    }

    public void setList(List<Specialty> list) {
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    class ViewHolder{
        private TextView main;
        private TextView title;
        private SwipeLayout swipeview;
        private LinearLayout delete;
    }
    /**
     * The id is sent as a String alongside a Uid built from the current user's id, with the two
     * Class entries listed in the same order as the values.
     */
    private void delete(int id){
        Uid uid= new Uid();
        uid.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.request(context, new Class[]{String.class, Object.class}, new Object[]{id + "", uid}, "deleteSpecialty", new SupportSubscriber<Object>() {
            // Only a successful response posts the change message; errors go to
            // SupportSubscriber's own handling.
            @Override
            public void onNext(Object o) {
                EventBus.getDefault().post(new SpecialtyChangeMessage());
            }
        });
    }
    private void update(Specialty specialty){
        RXUtils.requestPost(context, specialty, "updateSpecialty", new SupportSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                EventBus.getDefault().post(new SpecialtyChangeMessage());
            }
        });
    }
}
