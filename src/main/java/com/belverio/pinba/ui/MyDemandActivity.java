/*
 * Shows the signed-in user's demands in a vertical RecyclerView and opens a demand's details when
 * a row is tapped. onCreate binds and styles the header, sets the layout manager, 10 dp spacing
 * and adapter, wires the row click listener, registers with EventBus and loads the list with
 * getMyDemand. The local list is both the adapter's data and the source for row clicks, so a
 * tapped position maps directly to the entity that is passed on. A DemandChangeMessage reloads the
 * list. The header image opens NewDemandActivity with an empty bundle, and the back icon finishes.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.MyDemandAdatper;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyDemandActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.my_demand_list)
    RecyclerView myDemandList;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private MyDemandAdatper adatper;
    /**
     * Shared by the adapter and the click listener. The listener reads it by position, so it must
     * hold the same records the adapter shows.
     */
    private List<DemandEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_demand);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_my_demand);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerImg.setImageResource(R.mipmap.icon_pus);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        myDemandList.setLayoutManager(layoutManager);
        // Puts 10 dp, converted to pixels, on each side of every row.
        myDemandList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(MyDemandActivity.this, 10);
                outRect.right = AppUtils.dip2px(MyDemandActivity.this, 10);
                outRect.bottom = AppUtils.dip2px(MyDemandActivity.this, 10);
                outRect.top = AppUtils.dip2px(MyDemandActivity.this, 10);
            }
        });
        adatper = new MyDemandAdatper(this);
        myDemandList.setAdapter(adatper);
        adatper.setListener(new MyDemandAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("demand", list.get(position));
                bundle.putInt("activity_type", 2);
                AppUtils.toActivity(MyDemandActivity.this, DemandDetailsActivity.class, bundle);
            }
        });
        EventBus.getDefault().register(this);
        getMyDemand();
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // An empty bundle is still passed, so the new-demand screen receives no demand.
                AppUtils.toActivity(this, NewDemandActivity.class, new Bundle());
                break;
        }
    }


    private void getMyDemand() {
        // Six positional arguments: the user id twice, the user's role, page 1, size 100 and an
        // empty string. Their order has to match the remote "getMyDemand" method.
        RXUtils.request(MyDemandActivity.this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getRole(), 1, 100, ""}, "getMyDemand", new SupportSubscriber<Response<DataList<DemandEntity>>>() {
            @Override
            public void onNext(Response<DataList<DemandEntity>> dataListResponse) {
                // No response code check. A response without data keeps the current rows, and the
                // click listener keeps reading the old list.
                if (dataListResponse.getData() != null) {
                    // The list is refilled in place, so the adapter and the click listener keep
                    // sharing the same instance.
                    list.clear();
                    list.addAll(dataListResponse.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(DemandChangeMessage demandChangeMessage) {
        getMyDemand();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
