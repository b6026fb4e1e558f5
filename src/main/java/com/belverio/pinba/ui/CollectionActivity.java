/*
 * Shows a paged, pull-to-refresh list of article and quiz records fetched for the signed-in user
 * by the "ArticelOrQuizLikeList" request, and opens a detail screen for a tapped record. onCreate
 * binds the views, styles the header, wires the adapter and its listeners in init, and then asks
 * for the first page. Later pages come from the adapter's load-more callback, and a swipe refresh
 * asks for page 1 again. page and totalPage are shared by those callbacks and onNext, which moves
 * page forward only after data arrives, so a failed or null-data request leaves the next request
 * on the same page.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.belverio.pinba.adapter.WorkAdapter;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.work_list)
    RecyclerView workList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter in init; after that, records change only through
     * setNewData and addData.
     */
    private List<ArticleQuizEntity> list = new ArrayList<>();
    private WorkAdapter adapter;
    /**
     * Next page that load-more will request, starting at 1; only onNext changes it.
     */
    private int page = 1;
    /**
     * Total page count from the latest response, compared with the requested page to decide when
     * load-more ends.
     */
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_communicate);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // init must run first, because onNext uses adapter and refreshLayout.
        init();
        getArticleQuiz(page);


    }

    private void init() {
        adapter = new WorkAdapter(R.layout.item_article_list, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Puts 5dp on each side and 15dp below every item, plus 1dp above the first item only.
        workList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = AppUtils.dip2px(CollectionActivity.this, 1);
                }
                outRect.left = AppUtils.dip2px(CollectionActivity.this, 5);
                outRect.right = AppUtils.dip2px(CollectionActivity.this, 5);
                outRect.bottom = AppUtils.dip2px(CollectionActivity.this, 15);
            }
        });
        workList.setLayoutManager(layoutManager);
        getResources().getDisplayMetrics();
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Passes the current value of page, so the request goes for whatever page onNext
                // last moved it to.
                getArticleQuiz(page);
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
            }
        }, workList);
        workList.setAdapter(adapter);


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1. onNext sees the spinner running, stops it and
                // sets page to 2 so the next load-more asks for the page after it.
                getArticleQuiz(1);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped record travels as a Serializable under the "articleQuizEntity" key.
                bundle.putSerializable("articleQuizEntity", (ArticleQuizEntity) adapter.getItem(position));
                AppUtils.toActivity(CollectionActivity.this, ArticleOrQuizDetailsActivity.class, bundle);
            }
        });
    }

    private void getArticleQuiz(int nowPage) {
        // Sends six positional arguments: the user's id and role, the requested page, and the
        // fixed values 100, 203 and 201.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getRole(), nowPage, 100, 203, 201},
                "ArticelOrQuizLikeList", new SupportSubscriber<Response<DataList<ArticleQuizEntity>>>() {

                    @Override
                    public void onNext(Response<DataList<ArticleQuizEntity>> response) {
                        // A response with null data leaves page, totalPage and the list unchanged.
                        if (response.getData() != null) {
                            totalPage = response.getData().getTotalPage();
                            // Trace: the first load requests 1, page moves from 1 to 2 and the
                            // data replaces the list; a load-more then requests 2, page becomes 3
                            // and the records are appended.
                            if (nowPage == 1) {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                    page = 2;
                                } else {
                                    page++;
                                }
                                adapter.setNewData(response.getData().getRecords());
                            } else {
                                page++;
                                adapter.addData(response.getData().getRecords());
                            }
                            // Uses the requested page, not page, for the check: with totalPage 3,
                            // requests for 1 and 2 call loadMoreComplete and the request for 3
                            // calls loadMoreEnd, which stops further load-more calls.
                            if (nowPage >= totalPage) {
                                adapter.loadMoreEnd();
                            } else
                                adapter.loadMoreComplete();
                        } else {
                            // Stops the spinner and re-arms load-more without touching page, so
                            // the next scroll retries the same page.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        refreshLayout.setRefreshing(false);
                        // Reports the failure to the adapter's load-more state; page stays as it
                        // was, so a retry asks for the same page.
                        adapter.loadMoreFail();
                    }
                });
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
}
