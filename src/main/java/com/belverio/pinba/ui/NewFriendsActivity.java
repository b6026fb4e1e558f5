/*
 * Shows the friend requests stored in the local xUtils database. On opening it marks every unread
 * request as read, then loads all requests sorted on time in descending order into the adapter.
 * Each load ends by posting FriendRquestMessage, and a RefreshFriendsMessage triggers a fresh
 * load.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.FriendsRequestAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.FriendsRequestEntity;
import com.belverio.pinba.evenbusMessage.FriendRquestMessage;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NewFriendsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.rquest_list)
    ListView rquestList;


    private FriendsRequestAdatper adatper;
    private List<FriendsRequestEntity>entities=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.friend_request);
        adatper=new FriendsRequestAdatper(this);
        rquestList.setAdapter(adatper);
        EventBus.getDefault().register(this);
        // mark all friend requests as read
        try {
            // Runs before initDate, so the rows loaded and the message posted afterwards already
            // reflect the read state; a database error is only logged, and loading still goes
            // ahead.
            MyApplication.dbManager.update(FriendsRequestEntity.class, WhereBuilder.b("is_read","=",0),
                    new KeyValue("is_read",1));
        } catch (DbException e) {
            e.printStackTrace();
        }
        initDate();
    }
    private void initDate(){
        try {
            entities=MyApplication.dbManager.selector(FriendsRequestEntity.class).orderBy("time",true).findAll();
            // findAll can return null when there are no rows; the adapter then keeps whatever list
            // it had.
            if (entities!=null){
                adatper.setList(entities);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Posted after every load attempt, including one whose query failed.
        EventBus.getDefault().post(new FriendRquestMessage());
    }


    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
    @Subscribe
    public void onEventMainThread(RefreshFriendsMessage message){
        // Reloads the whole list from the database rather than changing single rows.
        initDate();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
