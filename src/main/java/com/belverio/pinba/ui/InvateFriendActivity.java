/*
 * Shows the signed-in user's invite code in a header above a five-column grid of invited friends,
 * loaded from the server 100 records per page. onCreate binds the views and calls init, which
 * builds the header, the item spacing and the adapter, and then page 1 is requested. The adapter's
 * load-more callback asks for page + 1. getInvateFriends replaces or extends the adapter data,
 * advances the shared page counter only when a later page arrives, and ends, completes or fails
 * load-more based on the returned totalPage.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.InvateFriendAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.InvateFriendsEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友
 */
public class InvateFriendActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.recy)
    RecyclerView recy;
    private InvateFriendAdapter adapter;

    /**
     * page is the last page merged into the grid and stays 1 until a later page loads. pageNum is
     * the page size sent with every request. totalPage is overwritten by each successful response.
     */
    private int page = 1, pageNum = 100, totalPage = 0;
    private List<InvateFriendsEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invate_friend);
        ButterKnife.bind(this);

        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.PersionalCenter_inviting_friends);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        init();
        getInvateFriends(page);
    }


    private void init() {

        // Header that shows the invite code; the adapter puts it at position 0, so grid items
        // start at position 1.
        View view = LayoutInflater.from(this).inflate(R.layout.item_invate_friend_header, null);

        TextView code = view.findViewById(R.id.code);
        code.setText(ContextParameter.getUsersInfo().getInvite_code());

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                //位置0是头部，不设置边距
                if (parent.getChildAdapterPosition(view) != 0) {

                    // With the header at position 0, positions 1, 6, 11 (position % 5 == 1) fall
                    // in the first column and 5, 10, 15 (% 5 == 0) in the last. The outer columns
                    // get a 15 dp edge margin, and every other side is 5 dp.
                    if (parent.getChildAdapterPosition(view) % 5 == 1) {//第一列设置左边距
                        outRect.left = AppUtils.dip2px(InvateFriendActivity.this, 15f);
                        outRect.right = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.bottom = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.top = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                    } else if (parent.getChildAdapterPosition(view) % 5 == 0) {//最后一列设置右边距
                        outRect.right = AppUtils.dip2px(InvateFriendActivity.this, 15f);
                        outRect.left = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.bottom = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.top = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                    } else if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.right = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.bottom = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                        outRect.top = AppUtils.dip2px(InvateFriendActivity.this, 5f);
                    }

                }

            }
        });
        recy.setLayoutManager(layoutManager);
        adapter = new InvateFriendAdapter(R.layout.item_invate_friend, list);
        adapter.setHeaderView(view);
        // Item width is the window width less 90 dp, split six ways; with a width of 1080 and 90
        // dp converting to 270, witd is (1080 − 270) / 6 = 135.
        int witd = (AppUtils.getWindownWight(this) - AppUtils.dip2px(this, 90f)) / 6;
        adapter.setW(witd);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Requests the page after the last one merged; page only moves when that response
                // arrives, so a failed load is retried with the same number.
                getInvateFriends(page + 1);
            }
        }, recy);

        recy.setAdapter(adapter);
    }

    private void getInvateFriends(final int nowPage) {

        // Sends the user id, the requested page and the page size as three positional parameters
        // to the server operation getInvateFriends.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(), nowPage, pageNum}, "getInvateFriends", new SupportSubscriber<Response<DataList<InvateFriendsEntity>>>() {
            @Override
            public void onNext(Response<DataList<InvateFriendsEntity>> dataListResponse) {
                if (dataListResponse.getData() != null) {
                    totalPage = dataListResponse.getData().getTotalPage();
                    if (nowPage == 1) {
                        adapter.setNewData(dataListResponse.getData().getRecords());
                    } else {
                        // Only appended pages move the counter, keeping page equal to the highest
                        // page shown.
                        page++;
                        adapter.addData(dataListResponse.getData().getRecords());
                    }

                    // With totalPage 3, pages 1 and 2 call loadMoreComplete and page 3 calls
                    // loadMoreEnd; a totalPage of 0 ends load-more after the first page.
                    if (nowPage >= totalPage) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }

                } else {
                    // A response without data marks the load as failed and leaves page unchanged.
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                adapter.loadMoreFail();
            }
        });

    }


    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }


}
