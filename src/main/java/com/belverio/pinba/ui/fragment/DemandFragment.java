/*
 * Shows a paged, pull-to-refresh list of demands fetched from the server, which can be filtered by
 * a function and ordered by one of three sort modes chosen from two popup menus. The field page
 * always holds the next page to request: getMyDemand sends it, and its callback advances it,
 * resets it after a refresh, or replaces the list on a first page. Choosing a different sort or
 * function stores the new filter in sort_type or function_type, sets page back to 1 and refetches.
 * The function menu is built from the local database and rebuilt whenever a ChangeFunctionMessage
 * arrives on the EventBus.
 */
package com.belverio.pinba.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.DemandAdapter;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.evenbusMessage.ChangeFunctionMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.DemandDetailsActivity;
import com.belverio.pinba.ui.NewFunctionActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.MenuPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.ex.DbException;

public class DemandFragment extends Fragment {

    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views.
     */
    Unbinder unbinder;
    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.sort_layout)
    RelativeLayout sortLayout;
    @BindView(R.id.demand)
    TextView demand;
    @BindView(R.id.header_demand_layout)
    RelativeLayout headerDemandLayout;

    @BindView(R.id.demandList)
    RecyclerView demandList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private DemandAdapter adapter;
    /**
     * Backing list handed to the adapter; later updates go through adapter.setNewData and addData
     * rather than this field.
     */
    private List<DemandEntity> list = new ArrayList<>();
    /**
     * Next page to fetch, starting at 1; changed in the request callback and reset to 1 whenever a
     * filter or sort changes.
     */
    private int page = 1;
    private int totalPage = 0;
    /**
     * Function records in menu order; entry i here is entry i + 1 of functionMenu, because the
     * menu starts with the "all" item.
     */
    private List<ConfiguresEntity> functions = new ArrayList<>();
    private List<String> functionMenu;
    private MenuPopwindow functionPop;
    private MenuPopwindow sortPop;
    private int sort_type = 100; //100最新排序,101热度排序,102推荐排序
    private long function_type = 0; //0为全部,否则根据功能Id查询


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be bound before init wires them, and the first request
        // goes out with page still 1.
        View view = inflater.inflate(R.layout.fragment_demand, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        getMyDemand(page);
        initFunctionPop();
        initSortPop();
        // Registration is paired with the unregister in onDestroyView, so events only reach this
        // fragment while its view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    private void init() {
        adapter = new DemandAdapter(R.layout.item_demand_list, list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        demandList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are in dp converted to pixels: 5 on each side, 15 above and 1 below
                // every item.
                outRect.left = AppUtils.dip2px(getContext(), 5);
                outRect.right = AppUtils.dip2px(getContext(), 5);
                outRect.bottom = AppUtils.dip2px(getContext(), 1);
                outRect.top = AppUtils.dip2px(getContext(), 15);
            }
        });
        demandList.setLayoutManager(layoutManager);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Requests whatever page the last successful response left in the field, e.g. 3
                // after pages 1 and 2 have loaded.
                getMyDemand(page);
            }
        }, demandList);
        demandList.setAdapter(adapter);
        adapter.disableLoadMoreIfNotFullPage();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes 1 without touching the field; onNext sees the refresh spinner running and
                // then sets the field to 2 itself.
                getMyDemand(1);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("activity_type",1);
                bundle.putSerializable("demand",(DemandEntity) adapter.getItem(position));
                AppUtils.toActivity(getContext(), DemandDetailsActivity.class,bundle);
            }
        });
    }

    private void initSortPop() {
        final List<String> sortMenu = new ArrayList<>();
        sortMenu.add(getResources().getString(R.string.Expert_new));
        sortMenu.add(getResources().getString(R.string.Expert_hot));
        sortMenu.add(getResources().getString(R.string.Expert_recommend));
        sortPop = new MenuPopwindow(getActivity(), sortMenu);
        sortPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        sortPop.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sort.setText(sortMenu.get(position));
                // Menu positions 0, 1 and 2 map to sort_type 100, 101 and 102; picking the mode
                // already in use only relabels and closes the menu, with no new request.
                switch (position) {
                    case 0:
                        if (sort_type != 100) {
                            sort_type = 100;
                            page = 1;
                            getMyDemand(page);
                        }
                        break;
                    case 1:
                        if (sort_type != 101) {
                            sort_type = 101;
                            page = 1;
                            getMyDemand(page);
                        }
                        break;
                    case 2:
                        if (sort_type != 102) {
                            sort_type = 102;
                            page = 1;
                            getMyDemand(page);
                        }
                        break;
                }
                sortPop.dismiss();
            }
        });
    }

    private void initFunctionPop() {
        // Cleared first because a ChangeFunctionMessage calls this method again, and the old
        // entries would otherwise be appended twice.
        functions.clear();
        functionMenu = new ArrayList<>();
        functionMenu.add(getString(R.string.all));
        List<ConfiguresEntity> configuresEntities = null;
        try {
            // Loads configuration rows with type 1 and belonged 2; if the query throws, the list
            // stays empty and the menu holds only "all" and "add function".
            configuresEntities = MyApplication.dbManager.selector(ConfiguresEntity.class).where("type", "=", 1).and("belonged", "=", 2).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (configuresEntities != null) {
            functions.addAll(configuresEntities);
        }

        for (ConfiguresEntity c : functions) {
            // English names are used only when a language is set and its type is exactly "en";
            // every other case, including no language, uses the Chinese name.
            if (ContextParameter.getLanguage() != null && !StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType()) && ContextParameter.getLanguage().getLanguageType().equals("en")) {
                functionMenu.add(c.getEn_name());
            } else {
                functionMenu.add(c.getZh_cn_name());
            }
        }
        // Always the last menu entry, which the click handler detects by comparing position with
        // functionMenu.size() - 1.
        functionMenu.add(getString(R.string.add_function));
        functionPop = new MenuPopwindow(getActivity(), functionMenu);
        functionPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        functionPop.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last entry opens NewFunctionActivity instead of filtering, so function_type
                // and the list stay unchanged.
                if (position == functionMenu.size() - 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("activity_type", 3);
                    AppUtils.toActivity(getContext(), NewFunctionActivity.class,bundle);
                } else {
                    if (position == 0) {
                        if (function_type != 0) {
                            demand.setText(functionMenu.get(position));
                            function_type = 0;
                            page = 1;
                            getMyDemand(page);
                        }
                    } else {
                        // Subtracting 1 skips the "all" item: with functions [A, B], menu position
                        // 2 selects B's id.
                        if (function_type != functions.get(position - 1).getId()) {
                            demand.setText(functionMenu.get(position));
                            function_type = functions.get(position - 1).getId();
                            page = 1;
                            getMyDemand(page);
                        }
                    }
                }
                functionPop.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views to null, which is what the refreshLayout null checks in
        // the request callbacks rely on.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * The parameter shadows the field: it is the page being requested, while
     * DemandFragment.this.page is the page the next load-more will ask for.
     */
    private void getMyDemand(final int page) {
        int role = 0;
        // Only role 2 is passed through; any other user role is sent as 0.
        if (ContextParameter.getUsersInfo().getRole() == 2) {
            role = 2;
        }


        // Arguments go to the "getDemand" request in this order: 0, user id, role, page, 100,
        // function filter (0 for all) and sort mode.
        RXUtils.request(getContext(), new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,}, new Object[]{0, ContextParameter.getUsersInfo().getId_(), role, page, 100, function_type, sort_type}, "getDemand", new SupportSubscriber<Response<DataList<DemandEntity>>>() {
            @Override
            public void onNext(Response<DataList<DemandEntity>> response) {
                // A response can arrive after onDestroyView has unbound the views; returning here
                // keeps the adapter and views from being touched then.
                if (refreshLayout == null) {
                    return;
                }
                if (response.getData() != null) {
                    totalPage = response.getData().getTotalPage();
                    // A first-page response replaces the list instead of appending, which covers
                    // refreshes, the initial load and filter or sort changes.
                    if (page == 1) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                            // first page was just reloaded, the next load fetches page 2
                            DemandFragment.this.page = 2;
                        } else {
                            // Reached when a filter or sort change has already set the field to 1,
                            // so incrementing gives 2.
                            DemandFragment.this.page++;
                        }
                        adapter.setNewData(response.getData().getRecords());
                    } else {
                        DemandFragment.this.page++;
                        adapter.addData(response.getData().getRecords());
                    }
                    // Compares the requested page, not the advanced field: with totalPage 3, the
                    // response for page 3 ends load-more while page 2 only completes it.
                    if (page >= totalPage) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // No data still stops the spinner and completes load-more, so another scroll
                    // to the bottom requests the same page again.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    adapter.loadMoreComplete();
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(refreshLayout != null && refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if(refreshLayout != null && refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                // Unlike the other failure callbacks, this one also marks the load-more as failed
                // in the adapter.
                adapter.loadMoreFail();
            }

            @Override
            public void onNoNetwork() {
                super.onNoNetwork();
                if(refreshLayout != null && refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @OnClick({R.id.sort_layout, R.id.header_demand_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sort_layout:
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    // The x offset centres the popup inside half the screen width: a width of 1080
                    // and a popup of 300 give (540 - 300) / 2 = 120.
                    sortPop.showPopupWindow(sortLayout, (AppUtils.getWindownWight(getContext()) / 2 - sortPop.getWidth()) / 2);
                }
                break;
            case R.id.header_demand_layout:
                if (functionPop.isShowing()) {
                    functionPop.dismiss();
                } else {
                    functionPop.showPopupWindow(headerDemandLayout, (AppUtils.getWindownWight(getContext()) / 2 - functionPop.getWidth()) / 2);
                }
                break;
        }
    }

    /**
     * Rebuilds the function menu from the database, so any menu shown from now on reflects added
     * or changed functions.
     */
    @Subscribe
    public void onEventMainThread(ChangeFunctionMessage notifMessage) {
        initFunctionPop();
    }
}
