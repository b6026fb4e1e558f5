/*
 * Fills a two-column grid from the paged getResumeList API, with pull to refresh and load more.
 * getResume is the single way in: page 1 replaces the list, any later page appends, and the page
 * field advances only when a page arrives with data. Tapping a card opens its details with the
 * ResumeEntity passed as "resume".
 */
package com.belverio.pinba.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belverio.pinba.R;
import com.belverio.pinba.adapter.PersonnalAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 人才: grid of resumes (API getResumeList, newest first), the first nearby page for role 2.
 */
public class PersonnalFragment extends Fragment {
    @BindView(R.id.personnalList)
    RecyclerView personnalList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;
    private PersonnalAdapter adapter;
    /**
     * Backing list handed to the adapter; setNewData and addData manage the adapter's data from
     * then on.
     */
    private List<ResumeEntity> list = new ArrayList<>();
    /**
     * Next page to request.
     */
    private int page = 1;
    /**
     * Page size sent with every request.
     */
    private int pageNum = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interested_personnal, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        // The first page is requested each time the view is built, so a rebuilt view always starts
        // again from page 1.
        getResume(1);
        return view;
    }

    private void init() {
        adapter = new PersonnalAdapter(R.layout.item_personnal_list, list);
        // Card width is half of AppUtils.getWindownWight minus 30; for 1080 that is (1080 - 30) /
        // 2 = 525.
        adapter.setW((AppUtils.getWindownWight(getContext()) - 30) / 2);
        personnalList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        personnalList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets 5 converted by AppUtils.dip2px on each side and 15 below.
                outRect.left = AppUtils.dip2px(getContext(), 5);
                outRect.right = AppUtils.dip2px(getContext(), 5);
                outRect.bottom = AppUtils.dip2px(getContext(), 15);
            }
        });
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more asks for the page after the last one that arrived. After a failure
                // page is unchanged, so the next attempt repeats that page.
                getResume(page);
            }
        }, personnalList);
        personnalList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("resume", (ResumeEntity) adapter.getItem(position));
                AppUtils.toActivity(getContext(), PersonnalDetailsActivity.class, bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads from page 1, which replaces the list instead of appending to it.
                getResume(1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Arguments in API order: city, uid (0 = everyone's), current_uid, sort (100 newest),
     * function (0 = all), page, page size.
     */
    private void getResume(final int nowPage) {
        RXUtils.request(getContext(), new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{0, 0, ContextParameter.getUsersInfo().getId_(), 100, 0, nowPage, pageNum},
                "getResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ResumeEntity>> response) {
                        // ButterKnife's unbind nulls the bound views, so a null refreshLayout
                        // means the view was destroyed while the request ran, and the answer is
                        // dropped.
                        if (refreshLayout == null) {
                            return;
                        }
                        refreshLayout.setRefreshing(false);
                        if (response.getData() != null) {
                            // Set only on success; for example, a loaded page 2 makes the next
                            // request page 3.
                            page = nowPage + 1;
                            if (nowPage == 1) {
                                adapter.setNewData(response.getData().getRecords());
                            } else {
                                adapter.addData(response.getData().getRecords());
                            }
                            // With totalPage 3, pages 1 and 2 end in loadMoreComplete and page 3
                            // in loadMoreEnd; a totalPage of 0 ends loading after page 1.
                            if (nowPage >= response.getData().getTotalPage()) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // A response without data counts as a failed load, so the adapter
                            // shows its failed state.
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        // The same null check guards the error path once the view is gone.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreFail();
                        }
                    }
                });
    }
}
