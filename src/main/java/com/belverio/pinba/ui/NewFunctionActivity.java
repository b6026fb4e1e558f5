/*
 * Lists the function entries saved locally as ConfiguresEntity rows with type 1, filtered by a
 * "belonged" group taken from the caller's activity_type. The add button counts the rows in the
 * same group and refuses once the count reaches five; otherwise it opens FunctionActivity with the
 * same activity_type. When an intent is delivered to an existing instance, onNewIntent runs the
 * same query again and refreshes the adapter.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.belverio.pinba.adapter.NewFunctionAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class NewFunctionActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.add_industry)
    Button addIndustry;
    @BindView(R.id.new_industry_list)
    ListView newIndustryList;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;


    private NewFunctionAdatper adatper;
    private List<ConfiguresEntity> list = new ArrayList<>();
    private int activity_type=0;
    /**
     * Derived from activity_type: 2 gives 1, 3 gives 2, and anything else leaves 0. For example,
     * activity_type 3 shows rows with type 1 and belonged 2.
     */
    private int belonged=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_industry);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // getExtras() must be non-null; a missing key reads as 0, which selects group 0.
        activity_type=getIntent().getExtras().getInt("activity_type");
        if (activity_type==2){
            belonged=1;
        }else if (activity_type==3){
            belonged=2;
        }
        headerTitle.setText(R.string.new_function);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        addIndustry.setText(R.string.new_function);
        addIndustry.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        adatper = new NewFunctionAdatper(this);
        init();
    }

    private void init() {
        try {
            list = MyApplication.dbManager.selector(ConfiguresEntity.class).where("type", "=", 1)
                    .and("belonged","=",belonged).findAll();
            // findAll can return null when no rows match, so an empty list is used instead to keep
            // the adapter from getting null.
            if (list==null){
                list=new ArrayList<>();
            }
            adatper.setList(list);
            newIndustryList.setAdapter(adatper);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.header_left_icon, R.id.add_industry})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.add_industry:
                // at most five functions may be added
                try {
                    // The count uses the same type and belonged filter as the list, so the limit
                    // applies per group.
                    long count= MyApplication.dbManager.selector(ConfiguresEntity.class)
                            .where("type","=",1).and("belonged","=",belonged).count();
                    L.e("???",count+"");
                    // Only an exact count of 5 blocks the add; if the count query throws, the
                    // check is skipped and the picker still opens.
                    if (count==5){
                        T.show(this,R.string.function_remaind,Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Bundle bundle=new Bundle();
                bundle.putInt("activity_type",activity_type);
                AppUtils.toActivity(this,FunctionActivity.class,bundle);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("???", "???????????????????");
        try {
            list=MyApplication.dbManager.selector(ConfiguresEntity.class).where("type", "=", 1)
                    .and("belonged","=",belonged).findAll();
            if (list==null){
                list=new ArrayList<>();
            }
            // The adapter was already attached in init, so only its data and a change notification
            // are needed here.
            adatper.setList(list);
            adatper.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
