/*
 * Shows the current user's groups in a paged list fetched through RXUtils "getMyGroups" at 200 per
 * page, and opens a RongIM group chat when a row is tapped. The first load, swipe refresh, adapter
 * load-more and GroupChangeMessage reloads all go through getMyGroup, which shares the list, page
 * and totalPage fields. Tapping the search box slides the layout up and then opens
 * ContactsSearchActivity with the loaded groups. The result callback slides the layout back down
 * by the same distance, held in y. EventBus registration in onCreate is undone in onDestroy.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.MyGroupsAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.evenbusMessage.GroupChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的(我加入的）群组
 */

public class MyGroupActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.company_edit)
    EditText companyEdit;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.group_list)
    RecyclerView groupList;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.layout)
    LinearLayout layout;

    /**
     * Created in init; getMyGroup replaces its data on page 1 and appends to it on later pages.
     */
    private MyGroupsAdapter adapter;
    /**
     * Activity-side copy of the loaded groups, read by item clicks and handed to the search
     * screen.
     */
    private List<GroupEntity> list = new ArrayList<>();
    /**
     * Next page that load-more asks for. It starts at 1, advances after each successful response
     * and is reset to 1 by group-change events.
     */
    private int page = 1;
    /**
     * Page count from the last non-null response, compared with the requested page to decide
     * whether load-more is finished.
     */
    private int totalPage;
    /**
     * Upward offset in pixels of the slide animation, kept so onActivityResult can reverse the
     * same distance.
     */
    private int y = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.my_groups);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        headerImg.setImageResource(R.mipmap.icon_new_group_chat);
        // init runs before the first request so the adapter and listeners exist when the response
        // arrives.
        init();
        getMyGroup(page);
        EventBus.getDefault().register(this);
    }

    private void init() {
        companyEdit.setFocusable(false);
        adapter = new MyGroupsAdapter(R.layout.item_my_group, list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        groupList.setLayoutManager(manager);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page field. A failed or null response leaves page
                // unchanged, so the next load-more asks for the same page again.
                getMyGroup(page);
                L.e("loadMore","loadMore~~~~~~~~~~~~");
            }
        }, groupList);
        groupList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Always asks for page 1. Because the spinner is still refreshing, onNext then
                // sets page back to 2.
                getMyGroup(1);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupEntity entity = (GroupEntity) adapter.getItem(position);
                // The member count is formatted with R.string.brackets and appended to the group
                // name, both in the cached group info and in the chat title.
                String s = String.format(getString(R.string.brackets), list.get(position).getTotal_member() + "");
                // The group info cache is refreshed before the chat starts. An empty image string
                // gives a null portrait Uri instead of a parsed one.
                RongIM.getInstance().refreshGroupInfoCache(new Group(entity.getGroup_rong_id(), entity.getGroup_name() + s,
                        StringUtils.isEmpty(entity.getGroup_image()) ? null : Uri.parse(entity.getGroup_image())));
                RongIM.getInstance().startGroupChat(MyGroupActivity.this,  entity.getGroup_rong_id(), entity.getGroup_name() + s);
            }
        });
    }

    @OnClick({R.id.header_img, R.id.header_left_icon, R.id.company_edit, R.id.confrim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.company_edit:
                // Distance is the search box top plus dip2px of 50. For example, a top of 300 and
                // a dip2px result of 100 move the layout up 400 pixels.
                y = companyEdit.getTop() + AppUtils.dip2px(this, 50);
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -y);
                translateAnimation.setDuration(200);
                // Fill-after keeps the layout shifted up while the search screen is open, until
                // onActivityResult animates it back.
                translateAnimation.setFillAfter(true);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The search screen opens only once the slide has ended. Request code 1000
                        // must match the check in onActivityResult.
                        Intent intent = new Intent(MyGroupActivity.this, ContactsSearchActivity.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("groups", (Serializable) list);
                        startActivityForResult(intent, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                layout.startAnimation(translateAnimation);
                break;
            case R.id.header_img://新建群组
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                AppUtils.toActivity(this, ChatEditActivity.class,bundle);
                break;
            case R.id.confrim:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 1000, including a cancel, slides the layout from -y back to
        // 0 over 520 ms. This uses the y set by the last tap on the search box.
        if (requestCode == 1000) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -y, 0.0f);
            translateAnimation.setDuration(520);
            translateAnimation.setFillAfter(true);
            layout.startAnimation(translateAnimation);
        }
    }

    /**
     * Sends the user id, the requested page and a page size of 200. Page 1 replaces the shown data
     * and any other page appends to it.
     */
    private void getMyGroup(final int nowPage) {
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), nowPage, 200}, "getMyGroups",
                new SupportSubscriber<Response<DataList<GroupEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<GroupEntity>> response) {
                        // When data is null the list and page are not updated.
                        if (response.getData() != null) {
                            totalPage = response.getData().getTotalPage();
                            if (nowPage == 1) {
                                list.clear();
                                list.addAll(response.getData().getRecords());
                                // Pull-to-refresh, the first load and event-driven reloads all
                                // leave page at 2 here.
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                    page = 2;
                                } else {
                                    page++;
                                }

                                adapter.setNewData(response.getData().getRecords());
                            } else {
                                // Each appended page advances page by one; after page 2 loads, the
                                // next load-more asks for 3.
                                page++;
                                list.addAll(response.getData().getRecords());
                                adapter.addData(response.getData().getRecords());
                            }

                            // A requested page at or beyond totalPage ends load-more. For example,
                            // a first load with totalPage 1, or with 0 when there are no groups,
                            // stops the footer at once.
                            if (nowPage >= totalPage) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // Stops the spinner and resets the footer so that another load-more
                            // can fire.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        refreshLayout.setRefreshing(false);
                        // Marks load-more as failed without touching page, so a retry asks for the
                        // same page.
                        adapter.loadMoreFail();
                    }
                });

    }

    @Subscribe
    public void onEventMainThread(GroupChangeMessage groupChangeMessage) {
        // Resetting to 1 makes getMyGroup replace the whole list instead of appending.
        page = 1;
        getMyGroup(page);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so that no further group events reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
