/*
 * First level of a two-step function picker: it loads the top-level function list from
 * "getFunction" with parent 0 and shows it in a ListView. The demand, resume and activity_type
 * extras it receives are not used here. They are forwarded unchanged to FunctionSecondActivity,
 * together with the picked item's id as "parentid", and that screen loads the item's children. The
 * list field serves as both the adapter's data and the lookup for clicks, so a clicked position
 * maps straight to the loaded record.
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

public class FunctionActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.function_list)
    ListView functionList;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Filled only by getConfigs; the click listener indexes into it by row position.
     */
    private List<ConfiguresEntity> list = new ArrayList<>();
    private FunctionAdatper adatper;
    private DemandEntity demandEntity;
    private ResumeEntity resumeEntity;
    private int activity_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        ButterKnife.bind(this);
        // getExtras() is dereferenced directly, so this screen must be started with a bundle; a
        // missing "demand" or "resume" key gives null, which is forwarded as is.
        demandEntity = (DemandEntity) getIntent().getExtras().getSerializable("demand");
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        // Defaults to 0 when the key is absent.
        activity_type = getIntent().getExtras().getInt("activity_type");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        adatper = new FunctionAdatper(this);
        // The click listener is set before any data arrives; rows only exist after onNext attaches
        // the adapter.
        getConfigs();
        functionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("parentid", list.get(position).getId());
                bundle.putSerializable("demand",demandEntity);
                bundle.putSerializable("resume",resumeEntity);
                bundle.putInt("activity_type",activity_type);
                AppUtils.toActivity(FunctionActivity.this, FunctionSecondActivity.class, bundle);
            }
        });
    }

    /**
     * 获取职能
     */
    private void getConfigs() {
        // Sends a single argument, 0, as the parent id, so the request asks for the top-level
        // entries.
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{0}, "getFunction", new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
            @Override
            public void onNext(Response<DataList<ConfiguresEntity>> response) {
                // A null data payload leaves the list empty, and no adapter is attached.
                if (response.getData() != null) {
                    // Appends rather than replaces; getConfigs runs once per onCreate, so the list
                    // holds a single load.
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    functionList.setAdapter(adatper);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(FunctionActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
}
