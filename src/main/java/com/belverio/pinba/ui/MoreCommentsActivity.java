/*
 * Shows a pull-to-refresh list of comments, loaded page by page, for the item whose id and type
 * come in the intent. The field page holds the next page to request: the first load and a refresh
 * ask for page 1, load-more asks for the stored page, and each response with data advances it. The
 * totalPage in each response decides whether load-more ends. Comments arriving as EventBus
 * AddCommentMessage events are appended to the list without a reload.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CommentsAdapter;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.evenbusMessage.AddCommentMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MoreCommentsActivity extends BaseActivity {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.comments)
    RecyclerView comments;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private CommentsAdapter adapter;
    private List<CommentEntity> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1; totalPage stays 0 until the first response with data.
     */
    private int page = 1;
    private int totalPage = 0;
    private int type;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_comments);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ExpertDetails_Review_list);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        type = getIntent().getExtras().getInt("type");
        id = getIntent().getExtras().getInt("id");
        adapter = new CommentsAdapter(R.layout.item_comments, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        comments.setLayoutManager(linearLayoutManager);
        // Load-more starts switched off.
        adapter.setEnableLoadMore(false);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Load-more asks for the stored next page, for example 2 after the first load.
                getComments(page);
            }
        }, comments);
        comments.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1; the response handler stops the spinner and
                // resets the next page to 2.
                getComments(1);
            }
        });

        getComments(page);
    }

    private void getComments(int page) {
        // The getComments request takes six positional Object arguments, among them the current
        // user's id, the requested page, and this screen's id and type.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class,
                        Object.class}, new Object[]{100, ContextParameter.getUsersInfo().getId_(), page, 30, id, type}
                , "getComments", new SupportSubscriber<Response<DataList<CommentEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<CommentEntity>> response) {
                        // With no data the list and the next page stay the same.
                        if (response.getData() != null) {
                            totalPage = response.getData().getTotalPage();
                            // Here page is the requested page (the parameter), not the field.
                            if (page == 1) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                    // page 1 is loaded again, so the next page to load is 2
                                    MoreCommentsActivity.this.page = 2;
                                } else {
                                    // The first load replaces the list and moves the next page
                                    // from 1 to 2.
                                    MoreCommentsActivity.this.page++;
                                }
                                adapter.setNewData(response.getData().getRecords());
                            } else {
                                MoreCommentsActivity.this.page++;
                                adapter.addData(response.getData().getRecords());
                            }
                            // Compares the page just loaded with the total: with totalPage 3,
                            // loading page 3 ends load-more, while loading page 2 leaves it open
                            // for page 3.
                            if (page >= totalPage) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe
    public void onEventMainThread(AddCommentMessage message) {
        // The new comment is wrapped in a one-item list and appended at the end, whichever pages
        // have been loaded.
        List<CommentEntity> list = new ArrayList<>();
        list.add(message.getCommentEntity());
        adapter.addData(list);

    }
}
