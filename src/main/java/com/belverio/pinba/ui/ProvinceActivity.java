/*
 * Lists the provinces of the country chosen earlier and passes the user's pick on to CityActivity.
 * The intent supplies an AllSiteEntity holding the selection so far, plus user info, type and
 * status, which are all forwarded. getCountry fetches the list with the RXUtils getLocation
 * request keyed by the country's id, and fills the siteEntities list that the adapter shows.
 * Tapping a row stores that site as the province and opens the next screen.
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

public class ProvinceActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.recy)
    RecyclerView recy;
    /**
     * Backing list for the adapter; item clicks index into it, so it must match what the adapter
     * displays.
     */
    private List<SiteEntity> siteEntities = new ArrayList<>();
    private CountryAdatper adatper;
    /**
     * Selection carried through the location screens; its country must already be set when this
     * screen opens, since getCountry reads its id.
     */
    private AllSiteEntity allSiteEntity;
    private UserBaseInfo userBaseInfo;
    private int type;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.province);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        allSiteEntity = (AllSiteEntity) getIntent().getExtras().getSerializable("allSiteEntity");
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");
        type = getIntent().getExtras().getInt("type");
        status = getIntent().getExtras().getInt("status");
        init();
        getCountry();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets 1dp above and below and every other row gets 1dp below, which
                // gives equal 1dp gaps, including one above the list.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dip2px(ProvinceActivity.this, 1);
                    outRect.bottom = AppUtils.dip2px(ProvinceActivity.this, 1);
                } else {
                    outRect.bottom = AppUtils.dip2px(ProvinceActivity.this, 1);
                }
            }
        });
        recy.setLayoutManager(layoutManager);
        adatper = new CountryAdatper(this);
        recy.setAdapter(adatper);
        adatper.setListener(new CountryAdatper.ItemClickListener() {
            @Override
            public void onItemClicke(int position) {
                // The tapped position indexes siteEntities, the same list handed to the adapter.
                allSiteEntity.setProvince(siteEntities.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("allSiteEntity", allSiteEntity);
                bundle.putSerializable("userinfo", userBaseInfo);
                bundle.putInt("type", type);
                bundle.putInt("status", status);
                AppUtils.toActivity(ProvinceActivity.this, CityActivity.class, bundle);
            }
        });
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
    private void getCountry() {
        // The arguments are the country id and the value 3, each declared as Object in the
        // parameter-types array.
        RXUtils.request(this, new Class[]{Object.class, Object.class}, new Object[]{allSiteEntity.getCountry().getId_(), 3}, "getLocation", new SupportSubscriber<Response<DataList<SiteEntity>>>() {
            @Override
            public void onNext(Response<DataList<SiteEntity>> dataListResponse) {
                // Only a 200 code with non-null records updates the list; any other response
                // leaves it empty or as it was.
                if (dataListResponse.getCode() == 200) {
                    if (dataListResponse.getData() != null && dataListResponse.getData().getRecords() != null) {
                        // Records are appended, then the same list is passed to the adapter and a
                        // full refresh is requested.
                        siteEntities.addAll(dataListResponse.getData().getRecords());
                        adatper.setList(siteEntities);
                        adatper.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
