/*
 * Hosts the main tabs in one container and switches between them by show and hide, so each
 * fragment keeps its state; the tab bar is tinted to match. On creation it becomes RongIM's
 * user-info provider, restores the last tab and starts a paged download of friends. That download
 * ends by replacing the local RongUsersEntity table and refreshing RongIM's cache. RongIM lookups
 * then go through findUserInfo, and EventBus events redraw the greeting dot or restart the sync.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.GreetEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.evenbusMessage.NewGreetMessage;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.fragment.CPersionalCenterFragment;
import com.belverio.pinba.ui.fragment.NearbyFragment;
import com.belverio.pinba.ui.fragment.PPersionalCenterFragment;
import com.belverio.pinba.ui.fragment.WorkFragment;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.UserInfo;

/**
 * 首页: four tabs (附近 NearbyFragment, 话题 WorkFragment, 消息 the RongIM conversation list with
 * entries to contacts and greetings, 我的 by role). It also keeps the local friends table in step
 * with the server and answers RongIM's user-info questions from it.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.message_greet_dot)
    ImageView messageGreetDot;
    @BindView(R.id.tab_message_dot)
    ImageView tabMessageDot;
    @BindViews({R.id.tab_nearby_icon, R.id.tab_topic_icon, R.id.tab_message_icon, R.id.tab_mine_icon})
    List<ImageView> tabIcons;
    @BindViews({R.id.tab_nearby_text, R.id.tab_topic_text, R.id.tab_message_text, R.id.tab_mine_text})
    List<TextView> tabTexts;

    /**
     * Tags are indexed like the tab views; select uses them to find a tab's fragment again,
     * including one the FragmentManager restored after the activity was recreated.
     */
    private static final String[] TAGS = {"nearby", "topic", "message", "mine"};
    /**
     * Index of the visible tab, saved in onSaveInstanceState so that a recreated screen reopens on
     * it.
     */
    private int current = 0;
    /**
     * Users already asked of the server, so a list that redraws does not ask again.
     */
    private Set<String> asking = new HashSet<>();
    /**
     * The screen whose provider RongIM holds; a newer MainActivity can take over before an older one is destroyed.
     */
    private static MainActivity providerOwner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Undone in onDestroy, so greeting and friend-accept events arrive only while this screen
        // exists.
        EventBus.getDefault().register(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // Ownership is claimed before the provider is set, so that the onDestroy of an older
        // instance can tell it no longer owns the provider.
        providerOwner = this;
        // Passing true lets RongIM cache what the provider returns. A null answer from
        // findUserInfo is filled in later through refreshUserInfoCache.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return findUserInfo(userId);
            }
        }, true);
        // With no saved state the nearby tab opens; after recreation the saved index is shown
        // again, for example 2 brings back the messages tab.
        select(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
        // A new list is passed on each start, so pages from an earlier sync are never mixed in.
        getFriends(1, new ArrayList<RongUsersEntity>());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Started again with CLEAR_TOP|SINGLE_TOP: the screens above are gone, the tabs stay.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showGreetDot();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", current);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the current owner clears the provider. If a newer MainActivity was created first,
        // clearing unconditionally would leave RongIM with no provider while that screen is still
        // open.
        if (providerOwner == this) {
            providerOwner = null;
            RongIM.setUserInfoProvider(null, true);
        }
    }

    @OnClick({R.id.tab_nearby, R.id.tab_topic, R.id.tab_message, R.id.tab_mine, R.id.message_contacts, R.id.message_greet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tab_nearby:
                select(0);
                break;
            case R.id.tab_topic:
                select(1);
                break;
            case R.id.tab_message:
                select(2);
                break;
            case R.id.tab_mine:
                select(3);
                break;
            case R.id.message_contacts:
                AppUtils.toActivity(this, ContactsActivity.class);
                break;
            case R.id.message_greet:
                AppUtils.toActivity(this, GreetActivity.class);
                break;
        }
    }

    /**
     * Shows tab index; each tab's fragment is added once and then only hidden or shown, so its
     * view (and its EventBus registration) lives as long as this screen.
     */
    private void select(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = fm.findFragmentByTag(TAGS[i]);
            // Only the chosen tab is added or shown; tabs never opened have no fragment yet and
            // are skipped when hiding.
            if (i == index) {
                if (f == null) {
                    // newFragment runs only the first time a tab is chosen, so the mine tab's
                    // fragment follows the role at that moment.
                    ft.add(R.id.main_content, newFragment(i), TAGS[i]);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        ft.commit();
        current = index;
        for (int i = 0; i < TAGS.length; i++) {
            // The chosen tab's icon and label take AppUtils.getColor; every other tab takes
            // main_tab_normal.
            int color = i == index ? AppUtils.getColor(this) : ContextCompat.getColor(this, R.color.main_tab_normal);
            tabIcons.get(i).setColorFilter(color);
            tabTexts.get(i).setTextColor(color);
        }
        // Only the messages tab, index 2, shows this activity's header; it is gone on the others.
        headerLayout.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new NearbyFragment();
            case 1:
                return new WorkFragment();
            case 2:
                return new ConversationListFragment();
            default:
                return ContextParameter.getUsersInfo().getRole() == 2 ? new CPersionalCenterFragment() : new PPersionalCenterFragment();
        }
    }

    /**
     * 未读招呼提示: a dot on the messages tab and on the greetings entry.
     */
    private void showGreetDot() {
        long count = 0;
        try {
            // Counts greetings whose is_read column is 0; three unread rows show both dots, none
            // hides them, and a DbException leaves the count at 0.
            count = MyApplication.dbManager.selector(GreetEntity.class).where("is_read", "=", 0).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        messageGreetDot.setVisibility(visibility);
        tabMessageDot.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewGreetMessage message) {
        showGreetDot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FriendsAcceptMessage message) {
        // An accepted friend request restarts the sync from page 1, so the new friend reaches the
        // local table.
        getFriends(1, new ArrayList<RongUsersEntity>());
    }

    /**
     * 同步好友列表: collects every page of user/friends/list, then replaces the local table.
     */
    private void getFriends(final int page, final List<RongUsersEntity> friends) {
        // Sends the signed-in user's id, the page number and a page size of 100.
        RXUtils.request(getApplicationContext(), new Class[]{Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), page, 100}, "getFriends",
                new SupportSubscriber<Response<DataList<RongUsersEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<RongUsersEntity>> response) {
                        // A page without data ends the sync early: saveFriends is not reached and
                        // the local table keeps its previous rows.
                        if (response.getData() == null) {
                            return;
                        }
                        if (response.getData().getRecords() != null) {
                            friends.addAll(response.getData().getRecords());
                        }
                        // The pages are fetched in order into the same list. With totalPage 3,
                        // pages 1, 2 and 3 are fetched and everything collected is saved once,
                        // after page 3.
                        if (page < response.getData().getTotalPage()) {
                            getFriends(page + 1, friends);
                        } else {
                            saveFriends(friends);
                        }
                    }
                });
    }

    /**
     * The local blacklist flag is not sent by the server, so it is carried over to the new rows.
     */
    private void saveFriends(List<RongUsersEntity> friends) {
        try {
            Set<String> blacklisted = new HashSet<>();
            // The old rows are read before the delete below, since that delete is what would lose
            // the blacklist flags.
            List<RongUsersEntity> old = MyApplication.dbManager.findAll(RongUsersEntity.class);
            if (old != null) {
                for (RongUsersEntity e : old) {
                    if (e.getIs_blacklist() == 1) {
                        blacklisted.add(e.getRelation_rongcloud_id());
                    }
                }
            }
            MyApplication.dbManager.delete(RongUsersEntity.class);
            for (RongUsersEntity e : friends) {
                // The mark follows the RongCloud id: if id x was flagged 1 before, its new row is
                // flagged 1 too. Other ids keep what the parsed entity holds.
                if (blacklisted.contains(e.getRelation_rongcloud_id())) {
                    e.setIs_blacklist(1);
                }
                // Each friend's name and portrait are pushed into RongIM's cache, so open lists
                // pick up the new remark or nickname.
                RongIM.getInstance().refreshUserInfoCache(toUserInfo(e.getRelation_rongcloud_id(), e));
            }
            // With an empty list nothing is saved, and the table stays empty after the delete.
            if (friends.size() > 0) {
                MyApplication.dbManager.saveOrUpdate(friends);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The refresh event is posted even when a database error interrupted the update.
        EventBus.getDefault().post(new RefreshFriendsMessage());
    }

    /**
     * 融云用户信息: the signed-in user, else a friend from the local table; anyone else is asked of
     * the server (user/friends/message) and the answer goes into RongIM's cache.
     */
    private UserInfo findUserInfo(final String userId) {
        UserBaseInfo me = ContextParameter.getUsersInfo();
        if (userId.equals(me.getRongcloud_id())) {
            return new UserInfo(userId, me.getNickname(), parse(me.getHead_img()));
        }
        try {
            RongUsersEntity e = MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", userId).findFirst();
            if (e != null) {
                return toUserInfo(userId, e);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Set.add returns false for an id already asked, so each unknown id triggers at most one
        // request for the life of this screen, whether that request succeeds or fails.
        if (asking.add(userId)) {
            RXUtils.request(getApplicationContext(), new Class[]{Object.class, Object.class}, new Object[]{me.getId_(), userId},
                    "rongCloudUser", new SupportSubscriber<Response<RongUsersEntity>>() {
                        @Override
                        public void onNext(Response<RongUsersEntity> response) {
                            if (response.getData() != null) {
                                // The provider call has already returned null, so RongIM learns
                                // this answer only through its cache.
                                RongIM.getInstance().refreshUserInfoCache(toUserInfo(userId, response.getData()));
                            }
                        }

                        @Override
                        public void onResponseError(Response response) {
                            // Unknown users keep their id as name; no message for the user.
                        }
                    });
        }
        // null tells RongIM the info is not available yet; for an unknown user the request above
        // supplies it later.
        return null;
    }

    private UserInfo toUserInfo(String userId, RongUsersEntity e) {
        // A non-empty remark wins: remark R with nickname N shows R, and an empty or null remark
        // shows N.
        String name = StringUtils.isEmpty(e.getRemark()) ? e.getNickname() : e.getRemark();
        return new UserInfo(userId, name, parse(e.getHead_img()));
    }

    private Uri parse(String url) {
        return url == null ? null : Uri.parse(url);
    }
}
