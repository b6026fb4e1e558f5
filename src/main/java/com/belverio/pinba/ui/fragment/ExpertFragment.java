/*
 * Shows a two-column grid of experts loaded page by page through the searchExpertList request,
 * filtered by three popup menus for sort order, location and industry. onCreateView builds the
 * grid and the three popups, registers with EventBus and loads the first page. Pull-to-refresh,
 * scrolling to the end and every filter change all call getExpert, which sends the current sort,
 * location_id and category_id fields with the requested page. Only getExpert's callback moves the
 * shared page counter: a page-1 result replaces the list, a later page is appended, and both move
 * page forward. The location and industry menus are read from the local database and rebuilt when
 * a RefreshSiteMessage or IndustryChangeMessage arrives.
 */
package com.belverio.pinba.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.belverio.pinba.adapter.ExpertAdapter;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.IndustryChangeMessage;
import com.belverio.pinba.evenbusMessage.RefreshSiteMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.AddSiteActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.NewIndustryActivity;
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

public class ExpertFragment extends Fragment {
    @BindView(R.id.expertList)
    RecyclerView expertList;
    Unbinder unbinder;
    @BindView(R.id.sort)
    TextView sorttext;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.skill)
    TextView skill;
    @BindView(R.id.sort_layout)
    RelativeLayout sortLayout;
    @BindView(R.id.state_layout)
    RelativeLayout stateLayout;
    @BindView(R.id.skill_layout)
    RelativeLayout skillLayout;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private ExpertAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built; later results reach the grid through
     * setNewData and addData.
     */
    private List<UserBaseInfo> data = new ArrayList<>();

    /**
     * Next page to request. It starts at 1. A page-1 result (first load or pull-to-refresh) moves
     * it to 2, and every later page result adds 1.
     */
    private int page = 1;
    /**
     * Page size, sent as the last argument of every request.
     */
    private int pageNum = 10;
    /**
     * Page count from the latest response with data; getExpert compares the requested page with it
     * to decide whether more pages exist.
     */
    private int totalPage = 0;

    /**
     * Screen width in pixels, used for the item width and to place the three popups.
     */
    private int w_screen;
    private MenuPopwindow skillPop;
    /**
     * Industry popup labels: "all" first, then one per entry of industryEntityList in the same
     * order, then the add-industry row, so a row p in 1..n maps to industryEntityList.get(p-1).
     */
    private List<String> skillMenu = new ArrayList<>();

    private MenuPopwindow statePop;
    /**
     * Location popup labels, built like skillMenu: "all", one per entry of siteEntities in order,
     * then the add-site row.
     */
    private List<String> siteMenu = new ArrayList<>();
    private List<SiteEntity> siteEntities = new ArrayList<>();
    private List<IndustryEntity> industryEntityList = new ArrayList<>();

    //sort: 排序(100最新 101热门 102推荐)
    private int sort = 100;
    //category_id: 行业ID
    private int category_id = 0;
    //location_id 地点
    private long location_id = 0;

    private MenuPopwindow sortPop;

    public ExpertFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_expert, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The views must be bound before initView uses expertList, and the popups are built before
        // the first request so the header controls work while it loads.
        initView();
        initSortPop();
        initStatePop();
        initSkillPop();
        // Lets the industry and site messages rebuild the popups from the database. It is
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Requests whatever page the field holds, which is 1 on first creation.
        getExpert(page);
        return view;
    }

    private void initView() {
        adapter = new ExpertAdapter(R.layout.item_expert_list,data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        expertList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                            RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(getContext(),5f);//left
                outRect.right = AppUtils.dip2px(getContext(),5f);//right
                outRect.bottom = AppUtils.dip2px(getContext(),1f);//下
                outRect.top = AppUtils.dip2px(getContext(),15f);//上
            }
        });
        expertList.setLayoutManager(gridLayoutManager);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        w_screen = dm.widthPixels;
        // Item width for two columns: half of the screen after taking 30px off, e.g. a 1080px
        // screen gives (1080-30)/2 = 525.
        adapter.setW((w_screen-30)/2);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Asks for the page held in the field, which the last successful response has
                // already moved forward.
                getExpert(page);
            }
        }, expertList);
        expertList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 1; when the result arrives getExpert sees the
                // spinner running and sets page to 2.
                getExpert(1);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", (UserBaseInfo) adapter.getItem(position));
                AppUtils.toActivity(getContext(), ExpertDetailsActivity.class, bundle);
            }
        });
    }

    /**
     * Rebuilds the industry menu and a new skillPop from IndustryEntity rows of type 1. It runs
     * once from onCreateView and again on each IndustryChangeMessage, so it clears skillMenu and
     * reloads industryEntityList first. On a DbException the stack trace is printed and skillPop
     * is not reassigned.
     */
    private void initSkillPop(){
        skillMenu.clear();
        skillMenu.add(getString(R.string.all));
        try {
            industryEntityList = MyApplication.dbManager.selector(IndustryEntity.class)
                    .where("type", "=", 1).findAll();
            if (industryEntityList!=null){
                for (IndustryEntity i:industryEntityList){
                    // English names are used only when a language is set and its type is exactly
                    // "en"; a null language or an empty type falls back to the Chinese name.
                    if (ContextParameter.getLanguage()!=null&&!StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType())&&ContextParameter.getLanguage().getLanguageType().equals("en")){
                        skillMenu.add(i.getEn_name());
                    }else{
                        skillMenu.add(i.getZh_cn_name());
                    }

                }
            }
            skillMenu.add(getResources().getString(R.string.Expert_add_industry));
            skillPop = new MenuPopwindow(getActivity(), skillMenu);
            skillPop.setBackgroundDrawable(new ColorDrawable(Color
                            .parseColor("#ffffff")));
            skillPop.setOnItemClick(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                    // The last row is tested first, so the add row opens NewIndustryActivity with
                    // type 1 even when no industries were found and the menu holds just two rows.
                    if (position==skillMenu.size()-1){
                        //新建产业
                        Bundle bundle = new Bundle();
                        bundle.putInt("type",1);
                        AppUtils.toActivity(getContext(), NewIndustryActivity.class,bundle);
                    }else if (position==0){
                        // Picking the filter already in force only closes the popup; a change
                        // resets page to 1, so getExpert replaces the list instead of appending.
                        if(category_id!=0){
                            category_id=0;
                            page=1;
                            getExpert(page);
                            skill.setText(skillMenu.get(position));
                        }
                    }else {
                        // Row 0 is "all", so row p maps to industryEntityList.get(p-1); e.g. row 3
                        // selects the third industry.
                        if (category_id!=industryEntityList.get(position-1).getId()){
                            skill.setText(skillMenu.get(position));
                            category_id=industryEntityList.get(position-1).getId();
                            page=1;
                            getExpert(page);
                        }
                    }
                    skillPop.dismiss();
                }
            });

        }catch (DbException e){
            e.printStackTrace();
        }
    }

    /**
     * With no thread mode given, EventBus calls these handlers on the thread that posts the
     * message.
     */
    @Subscribe
    public void onEventMainThread(IndustryChangeMessage notifMessage) {
        initSkillPop();
    }

    @Subscribe
    public void onEventMainThread(RefreshSiteMessage notifMessage) {
        initStatePop();
    }

    /**
     * Popup rows 0, 1 and 2 map to sort codes 100, 101 and 102 in the switch below.
     */
    private void initSortPop(){
        final List<String> sortMenu = new ArrayList<>();
        sortMenu.add(getResources().getString(R.string.Expert_new));
        sortMenu.add(getResources().getString(R.string.Expert_hot));
        sortMenu.add(getResources().getString(R.string.Expert_recommend));
        sortPop = new MenuPopwindow(getActivity(), sortMenu);
        sortPop.setBackgroundDrawable(new ColorDrawable(Color
                        .parseColor("#ffffff")));
        sortPop.setOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
                // The label is set before the comparison, so picking the current order again
                // changes nothing visible and sends no request.
                sorttext.setText(sortMenu.get(position));
                sortPop.dismiss();
                switch (position){
                    case 0:
                        if (sort!=100){
                            sort=100;
                            page=1;
                            getExpert(page);
                        }
                        break;
                    case 1:
                        if (sort!=101){
                            sort=101;
                            page=1;
                            getExpert(page);
                        }
                        break;
                    case 2:
                        if (sort!=102){
                            sort=102;
                            page=1;getExpert(page);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Same build as initSkillPop, but from SiteEntity rows of type 1, with each location id read
     * through getId_(); it runs again on each RefreshSiteMessage.
     */
    private void initStatePop(){
        siteMenu.clear();
        siteMenu.add(getString(R.string.all));
        try {
            siteEntities = MyApplication.dbManager.selector(SiteEntity.class)
                    .where("type","=",1).findAll();
            if (siteEntities!=null){
                for(SiteEntity siteEntity:siteEntities){
                    if (ContextParameter.getLanguage()!=null&&!StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType())&&ContextParameter.getLanguage().getLanguageType().equals("en")){
                        siteMenu.add(siteEntity.getName_en());
                    }else{
                        siteMenu.add(siteEntity.getZh_cn_name());
                    }
                }
            }
            siteMenu.add(getResources().getString(R.string.add_site));
            statePop = new MenuPopwindow(getActivity(), siteMenu);
            statePop.setBackgroundDrawable(new ColorDrawable(Color
                            .parseColor("#ffffff")));
            statePop.setOnItemClick(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // As in the industry menu, the trailing add row is matched first and opens
                    // AddSiteActivity with type 1.
                    if (position==siteMenu.size()-1){
                        //新建地点
                        Bundle bundle = new Bundle();
                        bundle.putInt("type",1);
                        AppUtils.toActivity(getContext(), AddSiteActivity.class,bundle);
                    }else if (position==0){
                        if(location_id!=0){
                            state.setText(siteMenu.get(position));
                            location_id=0;
                            page=1;
                            getExpert(page);
                        }
                    }else {
                        // Row p maps to siteEntities.get(p-1); only an id different from
                        // location_id resets page to 1 and reloads.
                        if (location_id!=siteEntities.get(position-1).getId_()){
                            state.setText(siteMenu.get(position));
                            location_id=siteEntities.get(position-1).getId_();
                            page=1;
                            getExpert(page);
                        }
                    }
                    statePop.dismiss();

                }
            });
        }catch (DbException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a destroyed view receives no more
        // messages.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each header toggles its own popup and shifts it by half the gap between a third of the
     * screen width and the popup width, e.g. (1080/3 - 300)/2 = 30 for a 300px popup.
     */
    @OnClick({R.id.sort_layout, R.id.state_layout, R.id.skill_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sort_layout:
                if (sortPop.isShowing()){
                    sortPop.dismiss();
                }else{
                    sortPop.showPopupWindow(sortLayout, (w_screen / 3 - sortPop.getWidth()) / 2);
                }
                break;
            case R.id.state_layout:
                if (statePop.isShowing()){
                    statePop.dismiss();
                }else{
                    statePop.showPopupWindow(stateLayout,(w_screen/3-statePop.getWidth())/2);
                }

                break;
            case R.id.skill_layout:
                if (skillPop.isShowing()){
                    skillPop.dismiss();
                }else{
                    skillPop.showPopupWindow(skillLayout,(w_screen/3-skillPop.getWidth())/2);
                }

                break;
        }
    }

    /**
     * Sends a searchExpertList request with the current filters. nowPage decides whether the
     * result replaces or extends the list, and the page field moves only here, after a response
     * with data.
     */
    private void getExpert(final int nowPage){
        // Seven values go out in this order: an empty string, sort, 0, location_id, category_id,
        // the page and pageNum, each declared as Object in the class array.
        RXUtils.request(getContext(), new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{"", sort,0,location_id,category_id,nowPage,pageNum},"searchExpertList", new SupportSubscriber<Response<DataList<UserBaseInfo>>>() {

                    @Override
                    public void onNext(Response<DataList<UserBaseInfo>> response) {
                        // A response without data leaves the list and page as they were.
                        if (response.getData()!=null){
                            totalPage = response.getData().getTotalPage();
                            // A refresh sets page to 2 outright. A page-1 load started another way
                            // (the first load, or a filter change that already set page to 1) adds
                            // 1, which also gives 2.
                            if (nowPage==1){
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                    page = 2;
                                } else {
                                    page++;
                                }
                                adapter.setNewData(response.getData().getRecords());
                            }else{
                                page++;
                                adapter.addData(response.getData().getRecords());
                            }
                            // Example with totalPage 3: page 1 loads and page becomes 2; page 2
                            // loads (2 < 3, so more may load) and page becomes 3; page 3 loads and
                            // loadMoreEnd stops further requests.
                            if(nowPage>=totalPage){
                                adapter.loadMoreEnd();
                            }else{
                                adapter.loadMoreComplete();
                            }

                        } else {
                            // Both the refresh spinner and the load-more footer are reset, so
                            // another refresh or scroll can ask again.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }



                    // Errors and no network only stop the refresh spinner; onResponseError also
                    // marks the load-more footer as failed.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        adapter.loadMoreFail();
                    }

                    @Override
                    public void onNoNetwork() {
                        super.onNoNetwork();
                        if (refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });

    }

}
