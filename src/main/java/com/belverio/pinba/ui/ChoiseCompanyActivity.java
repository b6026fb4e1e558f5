/*
 * Shows a list of the current user's companies and passes the one chosen on to
 * CompanyAuthenticationActivity. onCreate sets up the header and the RecyclerView with its
 * adapter, then requests the companies once. The request callback refills list and hands that same
 * list to the adapter. The confirm button uses the adapter's selected index to pick from list, so
 * list and the adapter's rows must keep the same order.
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
import com.belverio.pinba.adapter.ChoiseCompanyAdatper;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiseCompanyActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    /**
     * Tracks which row is chosen, and getChoiseIndex returns that position.
     */
    private ChoiseCompanyAdatper adatper;
    /**
     * Shared with the adapter through setList, then cleared and refilled on each successful fetch.
     */
    private List<CompanyEntity> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        // Binding must follow setContentView so that the bound ids exist in the view tree.
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.choice_company);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerRightText.setText(R.string.confrim);
        init();

        // Runs after init because the response callback uses adatper, which init creates.
        getCompanyList();
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets AppUtils.dip2px(this, 1) both above and below it, and every
                // later row gets the same amount only below. This leaves one such gap at the top
                // of the list and one gap between each pair of rows.
                if (parent.getChildAdapterPosition(view) == 0) {
                    //第一个设置顶部
                    outRect.top = AppUtils.dip2px(ChoiseCompanyActivity.this, 1);
                    outRect.bottom = AppUtils.dip2px(ChoiseCompanyActivity.this, 1);
                } else {
                    //其他设置底部
                    outRect.bottom =AppUtils.dip2px(ChoiseCompanyActivity.this, 1);
                }

            }
        });
        recy.setLayoutManager(manager);
        adatper=new ChoiseCompanyAdatper(this);
        recy.setAdapter(adatper);
    }

    private void getCompanyList() {
        // The four values are passed by position, each declared as Object.class: the user's id_,
        // 1, 10 and "". The call goes through the "getComanyList" method name, and only this one
        // request is made.
        RXUtils.request(this, new Class[]{Object.class, Object.class,Object.class,Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(),1,10,""}, "getComanyList", new SupportSubscriber<Response<DataList<CompanyEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanyEntity>> response) {
                // A null data field leaves both the previous list and the adapter as they were.
                if(response.getData()!=null){
                    list.clear();
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    adatper.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick({R.id.header_left_icon,  R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // With an empty list, confirm does nothing. Otherwise the adapter's chosen index
                // selects the entry that is sent on.
                if(list.size()>0){
                    Bundle bundle=new Bundle();
                    // The company is stored under the key "comapny", so the receiving activity
                    // must read that exact key.
                    bundle.putSerializable("comapny",list.get(adatper.getChoiseIndex()));
                    AppUtils.toActivity(this,CompanyAuthenticationActivity.class,bundle);
                }
                break;
        }
    }
}
