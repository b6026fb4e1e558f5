/*
 * Second level of the function picker: it reads the "parentid" chosen on FunctionActivity, loads
 * that entry's children from "getFunction" and lists them. Picking a row starts ConfiguresActivity
 * with the row's id as the new "parentid" and a fixed "type" of 1. The demand, resume and
 * activity_type extras are passed through unchanged. The list field serves as both the adapter
 * data and the click lookup, so positions map directly to loaded records.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.belverio.pinba.adapter.FunctionAdatper;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

public class FunctionSecondActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.function_list)
    ListView functionList;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    private List<ConfiguresEntity> list = new ArrayList<>();
    private FunctionAdatper adatper;
    /**
     * Id of the entry picked on the previous screen; the request sends it to fetch that entry's
     * children.
     */
    private int parentid;
    private DemandEntity demandEntity;
    private ResumeEntity resumeEntity;
    private int activity_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        ButterKnife.bind(this);
        // Requires the starting intent to carry extras; absent keys yield null entities, which are
        // forwarded anyway.
        demandEntity= (DemandEntity) getIntent().getExtras().getSerializable("demand");
        resumeEntity= (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // Defaults to 0 if absent, which makes the request the same as the top-level query
        // FunctionActivity sends.
        parentid = getIntent().getExtras().getInt("parentid");
        activity_type = getIntent().getExtras().getInt("activity_type");
        adatper = new FunctionAdatper(this);
        // parentid must be read before this call, because the request captures it as its only
        // argument.
        getConfigs();
        functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("parentid", list.get(position).getId());
                // Always 1 from this screen; ConfiguresActivity receives it alongside the picked
                // id.
                bundle.putInt("type",1);
                bundle.putSerializable("demand",demandEntity);
                bundle.putSerializable("resume",resumeEntity);
                bundle.putInt("activity_type",activity_type);
                AppUtils.toActivity(FunctionSecondActivity.this, ConfiguresActivity.class, bundle);
            }
        });

    }

    /**
     * 获取职能
     */
    private void getConfigs() {
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{parentid}, "getFunction", new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
            @Override
            public void onNext(Response<DataList<ConfiguresEntity>> response) {
                // Without data the list stays empty and no adapter is set, so there is nothing to
                // click.
                if (response.getData() != null) {
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    functionList.setAdapter(adatper);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Runs the base error handling first, then shows the server message; the list
                // stays empty.
                T.show(FunctionSecondActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
}
