/*
 * Shows a pull-to-refresh, paged list of résumé entries fetched for the current user through the
 * "personnalLikeList" request, and opens a details screen when one is tapped. onCreateView binds
 * the views, starts the first request and builds the adapter. The swipe listener asks for page 1
 * again, and the adapter's load-more listener asks for the page held in the field page. Every
 * request ends in one onNext handler, which replaces the list for page 1, appends for later pages,
 * advances page, and tells the adapter whether more pages remain.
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
import com.belverio.pinba.adapter.InterestedPersonnalAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 关注的人
 */
public class InterestedPersonnalFragment extends Fragment {

    @BindView(R.id.personnalList)
    RecyclerView personnalList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private InterestedPersonnalAdapter adapter;
    /**
     * Next page to ask for once a load succeeds; it starts at 1 and is set to 2 after a
     * pull-to-refresh. totalPage holds the last count the server reported.
     */
    private int page=1;
    private int totalPage=0;
    private List<ResumeEntity> resumeEntities=new ArrayList<>();
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interested_personnal, container, false);
        unbinder =ButterKnife.bind(this,view);
        // The request goes out before init creates adapter, and its handler uses adapter, so the
        // response has to arrive after init has run.
        getLikeList(page);
        init();
        return view;
    }

    private void init() {
        adapter=new InterestedPersonnalAdapter(R.layout.item_interested_personnal,resumeEntities);
        adapter.setContext(getContext());
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext());
        // Adds a 1dp gap below every row by setting the bottom offset of each item.
        personnalList.addItemDecoration( new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom= AppUtils.dip2px(getContext(),1);
            }
        });
        personnalList.setLayoutManager(layoutManager);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore","loadMore~~~~~~~~~~~~");
                getLikeList(page);
            }
        },personnalList);
        personnalList.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1. onNext sees the spinner running and sets the
                // field page to 2.
                getLikeList(1);
            }
        });

        //我感兴趣的人item点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes activity_type 1 and the tapped row's ResumeEntity, as a Serializable, to
                // the details screen.
                Bundle bundle=new Bundle();
                bundle.putInt("activity_type",1);
                bundle.putSerializable("resume", (ResumeEntity) adapter.getItem(position));
                AppUtils.toActivity(getContext(), PersonnalDetailsActivity.class,bundle);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields, which the null check on refreshLayout in onNext uses
        // to drop late responses.
        unbinder.unbind();
    }


    //     获得关注 的人或企业信息
    private void getLikeList(int page) {
        // The argument page shadows the field of the same name: inside onNext, page is the number
        // that was requested and InterestedPersonnalFragment.this.page is the next one to ask for.
        RXUtils.request(getContext(), new Class[]{Object.class,Object.class,Object.class,Object.class,Object.class,Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(),ContextParameter.getUsersInfo().getRole(),page,100,203,203}, "personnalLikeList",
                new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ResumeEntity>> response) {
                        if (refreshLayout == null) {
                            return;
                        }
                        if (response.getData()!=null){
                            totalPage=response.getData().getTotalPage();
                            if (page==1){
                                if (refreshLayout.isRefreshing()){
                                    refreshLayout.setRefreshing(false);
                                    InterestedPersonnalFragment.this.page=2;
                                }else {
                                    // Without a running spinner this is the first load, so the
                                    // field moves from 1 to 2 and the list is replaced.
                                    InterestedPersonnalFragment.this.page++;
                                }
                                adapter.setNewData(response.getData().getRecords());
                            }else {
                                InterestedPersonnalFragment.this.page++;
                                // Later pages are appended after the rows already shown.
                                adapter.addData(response.getData().getRecords());
                            }
                            // Compares the requested page, not the advanced field: with totalPage
                            // 3, the response to page 3 calls loadMoreEnd and stops further
                            // loading, while pages 1 and 2 call loadMoreComplete so the next
                            // scroll can load again. With totalPage 0 or 1 the first response
                            // already ends loading.
                            if (page>=totalPage){
                                adapter.loadMoreEnd();
                            }else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // With no data the field is not advanced, so the next load-more asks
                            // for the same page again.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

}
