/*
 * Shows greeting records stored in the app's local database in a RecyclerView, sorted by time in
 * descending order. A settings icon opens a bottom popup, and its callback either marks every
 * unread record as read or drops the whole table; both actions reload the list through initDate.
 * initDate rebuilds the shared list from the database on each call, so the adapter reflects the
 * current rows. init must run before initDate, because initDate uses the adapter that init
 * creates.
 */
package com.belverio.pinba.ui;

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
import com.belverio.pinba.adapter.GreetAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.GreetEntity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.view.chatpop.GreetBottomPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GreetActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.recy)
    RecyclerView recy;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Owned here and handed to the adapter; initDate clears and refills it in place instead of
     * replacing it.
     */
    private List<GreetEntity> list = new ArrayList<>();
    private GreetAdatper adatper;
    private GreetBottomPopwindow greetBottomPopwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.DemandDetails_contact_now);
        headerImg.setImageResource(R.mipmap.icon_settings);
        // The popup reports the chosen action as an int: 1 marks records read, 2 clears them, and
        // any other value is ignored.
        greetBottomPopwindow=new GreetBottomPopwindow(this);
        greetBottomPopwindow.setDialogClick(new GreetBottomPopwindow.DialogClick() {
            @Override
            public void click(int type) {
                switch (type){
                    case 1://标记已读
                        try {
                            // Updates only rows whose is_read is 0, setting them to 1; rows
                            // already read are untouched.
                            MyApplication.dbManager.update(GreetEntity.class,
                                    WhereBuilder.b("is_read", "=", 0),
                                    new KeyValue("is_read",1));
                            // The list is reloaded only when the update succeeds; on a DbException
                            // the error is printed and the list keeps its old contents.
                            initDate();

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2://清空信息
                        try {
                            // Removes the whole table, not just its rows.
                            MyApplication.dbManager.dropTable(GreetEntity.class);
                            initDate();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
        // init must come before initDate, which calls methods on the adapter that init creates.
        init();
        initDate();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recy.setLayoutManager(layoutManager);
        adatper = new GreetAdatper(this);
        recy.setAdapter(adatper);
    }

    private void initDate() {
        // Clearing first stops repeated reloads from stacking duplicate rows.
        list.clear();
        try {
            List<GreetEntity> entities = MyApplication.dbManager.selector(GreetEntity.class).orderBy("time", true).findAll();
            // A null result is treated as no rows: the list stays empty and the adapter is still
            // refreshed.
            if (entities != null) {
                list.addAll(entities);
            }
            adatper.setList(list);
            adatper.notifyDataSetChanged();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                // The popup is anchored to the settings icon.
                greetBottomPopwindow.showAtLocation(headerImg);
                break;
        }
    }
}
