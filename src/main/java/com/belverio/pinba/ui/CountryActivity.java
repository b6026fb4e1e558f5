/*
 * Shows a list of countries fetched from the server and, when one is tapped, opens
 * ProvinceActivity with that country chosen. onCreate reads the user info, "type" and "status"
 * from the intent extras, sets up the RecyclerView and adapter in init, then starts the request in
 * getCountry. The response fills siteEntities, which the adapter draws and the click listener
 * indexes by position. Each tap stores the country in the single allSiteEntity and forwards it
 * along with the user info, type and status.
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
import com.belverio.pinba.adapter.CountryAdatper;
import com.belverio.pinba.entity.AllSiteEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.recy)
    RecyclerView recy;
    private CountryAdatper adatper;
    private UserBaseInfo userBaseInfo;
    /**
     * status and type are not used on this screen; they are only passed on to ProvinceActivity.
     */
    private int status;
    private int type;
    private AllSiteEntity allSiteEntity = new AllSiteEntity();
    private List<SiteEntity> siteEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.country);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // The intent must carry extras, since getExtras() is dereferenced for all three values.
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");
        type = getIntent().getExtras().getInt("type");
        status = getIntent().getExtras().getInt("status");
        init();
        getCountry();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            /**
             * @param outRect 边界
             * @param view    recyclerView  ItemView
             * @param parent  recyclerView
             * @param state   recycerView 的测量状态
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets a 1dp gap above and below, and every other row gets 1dp
                // below. Rows are therefore separated by single 1dp gaps, with one more at the
                // very top.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dip2px(CountryActivity.this, 1);
                    outRect.bottom = AppUtils.dip2px(CountryActivity.this, 1);
                } else {
                    outRect.bottom = AppUtils.dip2px(CountryActivity.this, 1);
                }
            }
        });
        recy.setLayoutManager(layoutManager);
        adatper = new CountryAdatper(this);
        recy.setAdapter(adatper);
        adatper.setListener(new CountryAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                // The same allSiteEntity is reused on every tap, so picking another country after
                // returning overwrites its country before the next launch.
                allSiteEntity.setCountry(siteEntities.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("allSiteEntity", allSiteEntity);
                bundle.putSerializable("userinfo", userBaseInfo);
                bundle.putInt("type", type);
                bundle.putInt("status", status);
                AppUtils.toActivity(CountryActivity.this, ProvinceActivity.class, bundle);
            }
        });
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }

    /**
     * 获取国家列表
     */
    private void getCountry() {
        // Issues the getLocation request through RXUtils with the two arguments given; the reply
        // arrives in onNext.
        RXUtils.request(this, new Class[]{Object.class, Object.class}, new Object[]{0, 2}, "getLocation", new SupportSubscriber<Response<DataList<SiteEntity>>>() {
            @Override
            public void onNext(Response<DataList<SiteEntity>> result) {
                // Only a 200 code with non-null records updates the list; any other reply leaves
                // it empty and shows no message.
                if (result.getCode() == 200 && result.getData() != null && result.getData()
                        .getRecords() != null) {
                    // Records are appended; getCountry runs once from onCreate, so the list starts
                    // empty.
                    siteEntities.addAll(result.getData().getRecords());
                    adatper.setList(siteEntities);
                    adatper.notifyDataSetChanged();
                }
            }
        });
    }
}
