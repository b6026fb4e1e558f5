/*
 * Lists the users on the RongIM blacklist and lets the user remove one. init() fetches the
 * blacklisted ids from RongIM, looks each one up in the local RongUsersEntity table and gives the
 * matches to the adapter. Tapping a row stores its position in index and opens the bottom popup.
 * The popup's click removes list.get(index) from the RongIM blacklist, clears is_blacklist on the
 * local row, posts RefreshFriendsMessage and reloads through init().
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.BlacklistAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.view.chatpop.BlacklistBottomPopwindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class BlackListActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.blacklist)
    ListView blacklist;
    private BlacklistAdatper adatper;
    /**
     * Given to the adapter through setList, so its positions are the row positions that index
     * refers to.
     */
    private List<RongUsersEntity> list = new ArrayList<>();
    private BlacklistBottomPopwindow blacklistBottomPopwindow;
    /**
     * Position of the last tapped row, read later when the popup action runs.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ButterKnife.bind(this);

        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.blacklist);
        adatper = new BlacklistAdatper(this);
        blacklist.setAdapter(adatper);
        blacklistBottomPopwindow = new BlacklistBottomPopwindow(this);
        blacklistBottomPopwindow.setBlaclistClick(new BlacklistBottomPopwindow.BlaclistClick() {
            @Override
            public void click() {
                RongIM.getInstance().removeFromBlacklist(list.get(index).getRelation_rongcloud_id(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Sets is_blacklist to 0 on every local row with that id; if this
                            // throws, the refresh event is not posted, but the list is still
                            // reloaded.
                            MyApplication.dbManager.update(RongUsersEntity.class, WhereBuilder.b("relation_rongcloud_id","=", list.get(index).getRelation_rongcloud_id()),new KeyValue("is_blacklist",0));
                            EventBus.getDefault().post(new RefreshFriendsMessage());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Reloads from RongIM so the removed user leaves the list.
                        init();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            }
        });

        init();
    }


    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }

    private void init() {

        RongIM.getInstance().getBlacklist(new RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(String[] strings) {
                // Cleared before refilling so repeated calls add no duplicate rows; a null array
                // gives an empty list.
                list.clear();
                if (strings != null) {
                    for (int i = 0; i < strings.length; i++) {
                        try {
                            RongUsersEntity f = MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", strings[i]).findFirst();
                            // Ids with no local row are skipped, so the list can be shorter than
                            // the blacklist.
                            if (f != null) {
                                list.add(f);
                            }

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                adatper.setList(list);
                adatper.notifyDataSetChanged();
            }

            // On a RongIM error, the list and the adapter keep their earlier contents.
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        // Set again on each init() call, replacing the earlier listener.
        blacklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    index = i;
                    blacklistBottomPopwindow.showAtLocation(view);
            }
        });
    }
}
