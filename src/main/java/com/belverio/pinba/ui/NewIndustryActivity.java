/*
 * Lists the industries saved locally as IndustryEntity rows, choosing rows with type 1 when the
 * caller passes type 1 and rows with type 2 for any other value. The add button counts rows of
 * that same type and refuses once there are five; otherwise it opens ChoiseIndustryActivity with
 * the type passed on. When an intent is delivered to an existing instance, onNewIntent runs the
 * same query again and refreshes the adapter. Database errors are only logged.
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
import com.belverio.pinba.adapter.NewIndustryAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class NewIndustryActivity extends BaseActivity {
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


    private NewIndustryAdatper adatper;
    /**
     * Value from the intent; 1 selects type-1 rows, while any other value, including 0 or 2,
     * selects type-2 rows.
     */
    private int type;
    private List<IndustryEntity>list=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_industry);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.NewIndustry_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        addIndustry.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        adatper=new NewIndustryAdatper(this);
        // getExtras() must be non-null; a missing "type" reads as 0 and so shows the type-2 list.
        type=getIntent().getExtras().getInt("type");
        init();
    }

    private void init() {
        try {
            if (type==1){
                list= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",1).findAll();
            }else {
                list= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",2).findAll();
            }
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
                // at most five industries may be added
                try {
                    long count;
                    if (type==1){
                        // The count uses the same type filter as the list, so each type has its
                        // own limit of five.
                        count= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",1).count();
                    }else {
                        count= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",2).count();
                    }
                    L.e("???",count+"");
                    // Only an exact count of 5 blocks the add; if the count query throws, the
                    // check is skipped and the chooser still opens.
                    if (count==5){
                        T.show(this,R.string.NewIndustry_remaind,Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Bundle bundle=new Bundle();
                // The chooser gets the same type, so the industry it adds lands in the list shown
                // here.
                bundle.putInt("type",type);
                AppUtils.toActivity(this,ChoiseIndustryActivity.class,bundle);
                break;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("???", "???????????????????");
        try {
            if (type==1){
                list= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",1).findAll();
            }else {
                list= MyApplication.dbManager.selector(IndustryEntity.class).where("type","=",2).findAll();
            }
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
