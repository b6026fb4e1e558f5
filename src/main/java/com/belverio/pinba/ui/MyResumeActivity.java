/*
 * Lists the current user's resumes fetched through RXUtils "getMyResumeList", sending the user id
 * twice along with the page and page size. The list loads in onCreate and again whenever a
 * ResumeChangeMessage arrives on EventBus; each successful load replaces the previous contents.
 * The plus icon in the header opens ResumeActivity unless exactly two resumes are loaded. EventBus
 * registration in onCreate is undone in onDestroy.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.MyResumeListAdatper;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.ResumeChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的简历
 */

public class MyResumeActivity extends BaseActivity {


    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.my_resume_list)
    ListView myResumeList;

    /**
     * Receives the same list object through setList on every successful load.
     */
    private MyResumeListAdatper adatper;
    /**
     * Holds the resumes from the last successful response. Its size also controls whether the plus
     * icon opens ResumeActivity.
     */
    private List<ResumeEntity> list = new ArrayList<>();
    /**
     * Never changed, so every request asks for page 1 with up to pageNum (100) entries.
     */
    private int page = 1;
    private int pageNum = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        ButterKnife.bind(this);
        // Registered before the first request, so a change message arriving during the initial
        // load still triggers a reload.
        EventBus.getDefault().register(this);
        headerTitle.setText(R.string.PersionalCenter_my_resume);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerImg.setImageResource(R.mipmap.icon_pus);
        adatper = new MyResumeListAdatper(this);
        myResumeList.setAdapter(adatper);
        getResume();
    }

    @OnClick({R.id.header_img, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // With exactly two resumes loaded the tap does nothing. Any other count, including
                // zero, opens ResumeActivity.
                if (list.size() != 2) {
                    AppUtils.toActivity(this, ResumeActivity.class, new Bundle());
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ResumeChangeMessage resumeChangeMessage) {
        // Each resume change refetches the whole first page.
        getResume();
    }

    private void getResume() {
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getId_(), page, pageNum}, "getMyResumeList",
                new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ResumeEntity>> response) {
                        // Only code 200 updates the list. Any other code shows the server message.
                        // A null data field (no resumes left) empties the list.
                        if (response.getCode() == 200) {
                            list.clear();
                            if (response.getData() != null && response.getData().getRecords() != null) {
                                list.addAll(response.getData().getRecords());
                            }
                            // The adapter gets the activity's list object itself, and the notify
                            // call then redraws the rows.
                            adatper.setList(list);
                            adatper.notifyDataSetChanged();
                        } else {
                            T.show(MyResumeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        // A failed request shows the server message and leaves the current list as
                        // it was.
                        T.show(MyResumeActivity.this, response.getMsg(), Toast.LENGTH_SHORT);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so that no further resume events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
