/*
 * Lists the user's companies in a ListView with swipe-to-reveal delete, one company being marked
 * as main. Tapping a row opens CompanyInfoActivity with that CompanyEntity. Tapping the label of a
 * non-main company marks it main and sends it to the server through updateCompany. Delete calls
 * deleteCompany unless the company is main. After a server success both requests post EventBus
 * messages so other screens reload company data, and updateCompany also saves the new company id
 * in the stored user info.
 */
package com.belverio.pinba.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.CompanyInfoActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanyListAdatper extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter: setList copies rows into it and deleteCompany removes from it.
     */
    private List<CompanyEntity> list=new ArrayList<>();
    public CompanyListAdatper(Context context) {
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
        ViewHolder viewHolder=null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            // With a null parent, the layout_ attributes on the item's root are not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_industry,null);
            viewHolder.title=convertView.findViewById(R.id.title);
            viewHolder.main=convertView.findViewById(R.id.main);
            viewHolder.swipeview=convertView.findViewById(R.id.swipeview);
            // LayDown keeps the delete button fixed underneath while the top layer slides over it.
            viewHolder.swipeview.setShowMode(SwipeLayout.ShowMode.LayDown);
            viewHolder.delete=convertView.findViewById(R.id.delete);
            viewHolder.layout=convertView.findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // When is_main is 100, the row shows the main-company text in yellow. When it is 101, the
        // row shows the set-as-main text. Any other value leaves the label as the recycled row
        // last set it.
        if (list.get(position).getIs_main()==100){
            viewHolder.main.setTextColor(context.getResources().getColor(R.color.login_btn_yello));
            viewHolder.main.setText(R.string.main_company);
        }else if (list.get(position).getIs_main()==101){
            viewHolder.main.setTextColor(context.getResources().getColor(R.color.content_color));
            viewHolder.main.setText(R.string.set_main_company);
        }
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a company with is_main 101 can be promoted. The entity is set to 100 before
                // the request is sent, and the row is not redrawn here, so the label changes only
                // after the refresh messages posted on success.
                if (list.get(position).getIs_main()==101){
                    CompanyEntity entity=list.get(position);
                    entity.setIs_main(100);
                    updateCompany(entity);
                }
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // activity_type 3 is passed together with the tapped CompanyEntity under
                // "company".
                bundle.putInt("activity_type",3);
                bundle.putSerializable("company",list.get(position));
                AppUtils.toActivity(context,CompanyInfoActivity.class,bundle);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A company with is_main 100 is never sent for deletion; a message is shown
                // instead.
                if (list.get(position).getIs_main()==100){
                    T.show(context,R.string.main_company_can_not_delete,Toast.LENGTH_SHORT);
                }else {
                    deleteCompany(position);
                }

            }
        });
        viewHolder.title.setText(list.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        private LinearLayout delete;
        private TextView title;
        private RelativeLayout layout;
        private SwipeLayout swipeview;
        private TextView main;
    }

    public List<CompanyEntity> getList() {
        return list;
    }

    public void setList(List<CompanyEntity> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    private void updateCompany(final CompanyEntity entity){
        RXUtils.requestPost(context, entity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // UpdateUserInfoMessage is posted before UserInfoSp is updated, so a subscriber
                // that runs on the posting thread still reads the old company id.
                EventBus.getDefault().post(new UpdateUserInfoMessage());
                UserBaseInfo userBaseInfo= ContextParameter.getUsersInfo();
                userBaseInfo.setCompany_id(entity.getId_());
                UserInfoSp.setUserInfo(userBaseInfo);
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                EventBus.getDefault().post(new UpdateCompanyMessage(entity));
            }
        });
    }

    /**
     * Sends the X-CSRF-TOKEN value from preferences and the company id as untyped parameters. On
     * code 200 the row at index is removed locally and a refresh message goes out; any other code
     * or a response error shows the server's message. index is the position captured when the row
     * was bound.
     */
    private void deleteCompany(final int index){
        RXUtils.request(context, new Class[]{Object.class, Object.class},
                new Object[]{PreferenceUtil.getString(context, "X-CSRF-TOKEN"),list.get(index).getId_()},
                "deleteCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (response.getCode()== 200){
                    list.remove(index);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new RefreshCompanyListMessage());
                }else {
                    T.show(context,response.getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(context,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
}
