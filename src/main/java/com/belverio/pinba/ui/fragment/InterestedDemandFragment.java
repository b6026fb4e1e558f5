/*
 * Shows a vertical list of demands for the current user, loaded page by page through the
 * demandLikeList request, with pull-to-refresh. onCreateView binds the views, sets up the list in
 * init and loads the first page; refresh asks for page 1 and load-more asks for the page field.
 * getMyDemand's callback replaces the list for page 1, appends other pages, moves the page field
 * forward and tells the adapter whether more pages remain. onDestroyView unbinds the views, and
 * the callback drops any result that arrives after that.
 */
package com.belverio.pinba.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.DemandAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class InterestedDemandFragment extends Fragment {
    @BindView(R.id.demandList)
    RecyclerView demandList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    Unbinder unbinder;

    private DemandAdapter adapter;
    private List<DemandEntity> list = new ArrayList<>();

    /**
     * Next page to request. A page-1 result (first load or pull-to-refresh) moves it to 2, and
     * each later page result adds 1.
     */
    private int page = 1;
    /**
     * Page count from the latest response with data, compared with the requested page to end
     * load-more.
     */
    private int totalPage = 0;

    public InterestedDemandFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_interested_demand, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        getMyDemand(page);
        return view;
    }

    private void init() {
        // The adapter shows the list field at first; later results go through setNewData and
        // addData.
        adapter = new DemandAdapter(R.layout.item_demand_list, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        demandList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                            RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(getContext(),5f);//left
                outRect.right = AppUtils.dip2px(getContext(),5f);//right
                outRect.bottom = AppUtils.dip2px(getContext(),1f);//下
                outRect.top = AppUtils.dip2px(getContext(),15f);//上
            }
        });
        demandList.setLayoutManager(layoutManager);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Asks for the page that the last response with data moved the field to.
                getMyDemand(page);
            }
        }, demandList);
        demandList.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();//开启智能判断是否填满页面，当数据不满页面时，不会开启上拉加载
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1; when the result arrives the callback sees the
                // spinner running and sets the page field to 2.
                getMyDemand(1);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("activity_type",1);
                bundle.putSerializable("demand", (DemandEntity) adapter.getItem(position));
                AppUtils.toActivity(getContext(), DemandDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife sets the bound views back to null here, which is what the refreshLayout
        // check in getMyDemand's callback relies on.
        unbinder.unbind();
    }

    /**
     * The parameter page hides the field, so the callback reaches the field through
     * InterestedDemandFragment.this and uses the bare name for the requested page.
     */
    private void getMyDemand(final int page) {
        // The user's id and role are read from ContextParameter on each call and sent before the
        // page and the fixed values 100, 203 and 204.
        RXUtils.request(getContext(), new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getRole(),page,100,203,204}, "demandLikeList", new SupportSubscriber<Response<DataList<DemandEntity>>>() {

                    @Override
                    public void onNext(Response<DataList<DemandEntity>> response) {
                        // A response without data leaves the list and page unchanged.
                        if (refreshLayout == null) {
                            // A null refreshLayout means onDestroyView has already unbound the
                            // views, so the result is dropped.
                            return;
                        }
                        if (response.getData() != null) {
                            totalPage = response.getData().getTotalPage();
                            // A refresh sets the field to 2 outright; the first load is not
                            // refreshing, so it adds 1 to the field's starting value of 1.
                            if (page==1){
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                    InterestedDemandFragment.this.page = 2;
                                } else {
                                    InterestedDemandFragment.this.page++;
                                }
                                adapter.setNewData(response.getData().getRecords());
                            }else{
                                InterestedDemandFragment.this.page++;
                                adapter.addData(response.getData().getRecords());
                            }
                            // This compares the requested page, not the field; e.g. a result for
                            // page 2 of 2 calls loadMoreEnd.
                            if(page>=totalPage){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }

                        } else {
                            // The spinner and the load-more footer are reset so that another
                            // refresh or scroll can try again.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

}
