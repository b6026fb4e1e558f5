/*
 * Lists the companies linked to the signed-in user in a ListView. onCreate binds the views,
 * registers with EventBus, attaches the adapter, styles the header and loads the list through
 * getCompanyList. A RefreshCompanyListMessage reloads the list, and onDestroy unregisters.
 * getCompanyList calls the remote "getComanyList" method with the user id, page 1, size 10 and an
 * empty string. It then refills the local list with the returned records and redraws. The header
 * image opens CompanyInfoActivity with activity_type 2 in the bundle, and the back icon finishes
 * the screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CompanyListAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCompanyActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.my_company_list)
    ListView myCompanyList;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private CompanyListAdatper adatper;
    /**
     * Local copy given to the adapter. Each load clears and refills this same instance instead of
     * replacing it.
     */
    private List<CompanyEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);
        ButterKnife.bind(this);
        // Registration happens before the first load, and onDestroy unregisters.
        EventBus.getDefault().register(this);
        adatper = new CompanyListAdatper(this);
        myCompanyList.setAdapter(adatper);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.PersionalCenter_change_company);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerImg.setImageResource(R.mipmap.icon_pus);
        getCompanyList();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // Only the header image case builds a bundle; the back case just closes the
                // screen.
                Bundle bundle = new Bundle();
                bundle.putInt("activity_type", 2);
                AppUtils.toActivity(this, CompanyInfoActivity.class, bundle);
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(RefreshCompanyListMessage addCompanyMessage) {
        getCompanyList();
    }


    private void getCompanyList() {
        // Arguments are positional: user id, page 1, size 10, then an empty string. Only page 1
        // with size 10 is ever requested, so no further records are fetched.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), 1, 10, ""}, "getComanyList", new SupportSubscriber<Response<DataList<CompanyEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanyEntity>> companyEntityResponse) {
                // The response code is not checked here. Any response with data replaces the list,
                // and a response without data leaves the current list as it is.
                if (companyEntityResponse.getData() != null) {
                    // Clearing before addAll stops records from a previous load from repeating in
                    // the list.
                    list.clear();
                    list.addAll(companyEntityResponse.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }
        });
    }


}
