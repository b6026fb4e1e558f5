/*
 * Lets the user pick a city in the province already held by the "allSiteEntity" extra, then hands
 * the choice back to the screen that opened it. onCreate reads the extras, sets up the
 * RecyclerView in init and calls getCountry, which loads the province's cities into siteEntities.
 * On confirm, onViewClicked reads the adapter's selected index into siteEntities. With a
 * "userinfo" extra, it writes the location into the profile and saves it through updateUserInfo.
 * Otherwise, type 1 or 2 posts the completed AllSiteEntity on EventBus and returns to the caller,
 * and type 3 stores the city in the local database.
 */
package com.belverio.pinba.ui;

import android.app.Activity;
import android.content.Intent;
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

import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CityAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.AllSiteEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.RefreshSiteMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.UserInfoSp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class CityActivity extends Activity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.recy)
    RecyclerView recy;
    private CityAdatper adatper;
    /**
     * This is the adapter's backing list, indexed by adapter.getChoiseIndex() when confirming.
     */
    private List<SiteEntity> siteEntities = new ArrayList<>();
    //判断从哪里进来的
    private int type = 0;
    /**
     * When this is non-null, confirm edits and uploads the user's location instead of using type.
     */
    private UserBaseInfo userBaseInfo;
    /**
     * Copied onto the saved SiteEntity as its type in the type 3 branch.
     */
    private int status;
    /**
     * It must already hold a province, since getCountry reads its id. Confirm fills in its city.
     */
    private AllSiteEntity allSiteEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.city);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerRightText.setText(R.string.confrim);
        allSiteEntity = (AllSiteEntity) getIntent().getExtras().getSerializable("allSiteEntity");
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");
        type = getIntent().getExtras().getInt("type");
        status = getIntent().getExtras().getInt("status");
        init();
        getCountry();
    }

    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The first row gets 1dp above and below, and every other row gets 1dp below. With three
        // rows, that gives a 1dp gap at the top, between each pair of rows, and after the last
        // row.
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dip2px(CityActivity.this, 1);
                    outRect.bottom = AppUtils.dip2px(CityActivity.this, 1);

                } else {
                    outRect.bottom = AppUtils.dip2px(CityActivity.this, 1);
                }
            }
        });
        recy.setLayoutManager(linearLayoutManager);
        adatper = new CityAdatper(this);
        recy.setAdapter(adatper);

    }

    private void getCountry() {
        // Queries "getLocation" with the selected province's id as the first argument.
        RXUtils.request(this, new Class[]{Object.class, Object.class}, new Object[]{allSiteEntity.getProvince().getId_(), 4}, "getLocation", new SupportSubscriber<Response<DataList<SiteEntity>>>() {
            @Override
            public void onNext(Response<DataList<SiteEntity>> dataListResponse) {
                // Rows are added only for code 200 with non-null records. Otherwise siteEntities
                // stays empty and confirm does nothing.
                if (dataListResponse.getCode() == 200) {
                    if (dataListResponse.getData() != null && dataListResponse.getData().getRecords() != null) {
                        siteEntities.addAll(dataListResponse.getData().getRecords());
                        adatper.setList(siteEntities);
                        adatper.notifyDataSetChanged();
                    }
                }

            }
        });
    }


    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // With no loaded cities there is nothing to index, so confirm is ignored.
                if (siteEntities.isEmpty()) {
                    break;
                }
                if (userBaseInfo != null) {
                    //完善资料
                    allSiteEntity.setCity(siteEntities.get(adatper.getChoiseIndex()));
                    // The location text is the province name, a space, then the city name. For
                    // province "P" and city "C" it becomes "P C".
                    userBaseInfo.setLocation(allSiteEntity.getProvince().getName() + " " + allSiteEntity.getCity().getName());
                    userBaseInfo.setLocation_id(allSiteEntity.getCity().getId_());
                    updateUserInfo();
                } else {
                    if (type == 1) {
                        allSiteEntity.setCity(siteEntities.get(adatper.getChoiseIndex()));
                        // The whole AllSiteEntity is posted as the event, so subscribers receive
                        // it by that type, with the province and city both set.
                        EventBus.getDefault().post(allSiteEntity);
                        AppUtils.toActivity(CityActivity.this, CompanyAuthenticationActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (type == 2) {
                        allSiteEntity.setCity(siteEntities.get(adatper.getChoiseIndex()));
                        EventBus.getDefault().post(allSiteEntity);
                        AppUtils.toActivity(CityActivity.this, TermsSearchActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    } else if (type == 3) {
                        //添加我的所在地的
                        SiteEntity siteEntity = siteEntities.get(adatper.getChoiseIndex());
                        // Stamps the city with the "status" extra before storing it.
                        siteEntity.setType(status);

                        // A save failure is only printed. The refresh event and return to
                        // AddSiteActivity still run because they sit outside the try.
                        try {
                            MyApplication.dbManager.save(siteEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        EventBus.getDefault().post(new RefreshSiteMessage());
                        AppUtils.toActivity(CityActivity.this, AddSiteActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                }
                break;
        }
    }


    private void updateUserInfo() {
        RXUtils.requestPost(this, userBaseInfo, "updateUser", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // The profile is written to UserInfoSp only on code 200, which keeps the local
                // copy in step with the server before others are told through
                // UpdateUserInfoMessage.
                if (response.getCode() == 200) {
                    UserInfoSp.setUserInfo(userBaseInfo);
                    EventBus.getDefault().post(new UpdateUserInfoMessage());
                    AppUtils.toActivity(CityActivity.this, ImprovingPersonalDataActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                }
            }
        });
    }


}
