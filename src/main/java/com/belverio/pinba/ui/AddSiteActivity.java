/*
 * Lists saved sites of one type from the local xUtils database and lets the user add more. The
 * type comes from the launching intent: when it is 1, entries with type 1 are read, and otherwise
 * entries with type 2. The add button counts the stored entries of that type and, unless the count
 * is five, opens CountryActivity with this screen's type passed as "status". When a new intent
 * reaches this instance, the list is queried again and the adapter is refreshed.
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
import com.belverio.pinba.adapter.AddSiteAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class AddSiteActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.add_industry)
    Button addIndustry;
    @BindView(R.id.add_site_list)
    ListView addSiteList;

    private AddSiteAdatper adatper;
    private List<SiteEntity> list = new ArrayList<>();
    /**
     * Set once in onCreate and reused by every query. A later intent does not change it.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.add_site);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        addIndustry.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        addIndustry.setText(R.string.add_site);
        adatper = new AddSiteAdatper(this);
        // The extras must be present or this throws. A missing "type" key yields 0, which falls
        // into the type-2 branch of each query.
        type = getIntent().getExtras().getInt("type");
        init();
    }


    private void init() {


        try {
            if (type == 1) {
                // Filtering on the type column keeps the two kinds of sites apart within one
                // table.
                list = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 1).findAll();
            } else {
                list = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 2).findAll();
            }
            // Substituting an empty list when the query returns null means the adapter never
            // receives null.
            if (list == null) {
                list = new ArrayList<>();
            }
            adatper.setList(list);
            addSiteList.setAdapter(adatper);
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
                try {
                    long count = 0;
                    if (type == 1) {
                        count = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 1).count();
                    } else {
                        count = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 2).count();
                    }
                    L.e("???", count + "");
                    // Example: with five stored entries of this type, a toast is shown and
                    // CountryActivity is not opened. With four, the button proceeds.
                    if (count == 5) {
                        T.show(this, R.string.site_remaind, Toast.LENGTH_SHORT);
                        return;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // CountryActivity gets 3 under "type", while "status" carries this screen's site
                // type through to it.
                bundle.putInt("type", 3);
                bundle.putInt("status", type);
                AppUtils.toActivity(this, CountryActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.e("???", "???????????????????");
        try {
            if (type == 1) {
                list = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 1).findAll();
            } else {
                list = MyApplication.dbManager.selector(SiteEntity.class).where("type", "=", 2).findAll();
            }
            if (list == null) {
                list = new ArrayList<>();
            }
            // The field now points at a freshly queried list, so it is handed to the adapter
            // before the adapter is notified.
            adatper.setList(list);
            adatper.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
