/*
 * Shows a paged, pull-to-refresh list of articles and quizzes with two popup filters: a sort menu,
 * and a menu of all, mine and industry categories read from the local database. Every filter
 * change resets page to 1 and calls getArticleQuiz, which sends the current sort_type, author_id,
 * author_type and category_id fields plus the requested page. Its response either replaces the
 * adapter data on page 1 or appends to it, and advances page. The industry menu is rebuilt
 * whenever an ArticleOrQuizClassifyChangeMessage arrives through EventBus, which is registered in
 * onCreateView and unregistered in onDestroyView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.WorkAdapter;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.ArticleOrQuizClassifyChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.NewIndustryActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.view.BottomPopwindow;
import com.belverio.pinba.view.MenuPopwindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.ex.DbException;

public class WorkFragment extends Fragment {

    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.demand)
    TextView demand;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.header_demand_layout)
    RelativeLayout headerDemandLayout;
    @BindView(R.id.sort_layout)
    RelativeLayout sortLayout;
    @BindView(R.id.work_list)
    RecyclerView workList;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private MenuPopwindow sortPop;
    private MenuPopwindow skillPop;
    Unbinder unbinder;
    private BottomPopwindow bottomPopwindow;
    private WorkAdapter adapter;
    private List<ArticleQuizEntity> list = new ArrayList<>();
    /**
     * page is the next page to request. totalPage comes from the latest response and decides when
     * load-more ends.
     */
    private int page = 1, totalPage;
    /**
     * Screen width in pixels, used to position each popup within half the screen.
     */
    private int w_screen;
    /**
     * Labels in popup order: index 0 is all, 1 is mine, then one label per industry, with the
     * add-industry entry last.
     */
    private List<String> skillMenu = new ArrayList<>();
    /**
     * Runs parallel to skillMenu from index 2 onward, so menu position p maps to
     * industryEntityList.get(p - 2).
     */
    private List<IndustryEntity> industryEntityList = new ArrayList<>();
    /**
     * Set to 100, 101 or 102 by sort menu positions 0, 1 and 2. It starts at 100, which matches
     * the first entry.
     */
    private int sort_type = 100;
    /**
     * Filters sent with each request, where 0 means unset. Mine sets author_id and author_type,
     * and an industry sets category_id.
     */
    private int author_id = 0, category_id = 0, author_type = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work, container, false);
        unbinder = ButterKnife.bind(this, view);
        headerTitle.setText(R.string.WorkFragment_title);
        headerImg.setImageResource(R.mipmap.icon_new_article);
        headerLayout.setBackgroundColor(AppUtils.getColor(getContext()));
        bottomPopwindow = new BottomPopwindow(getContext());
        w_screen = AppUtils.getWindownWight(getContext());
        getArticleQuiz(page);
        EventBus.getDefault().register(this);
        initSortPop();
        initSkillPop();
        init();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ArticleOrQuizClassifyChangeMessage message) {
        // Rebuilds the industry menu from the database so it matches the current rows.
        initSkillPop();
    }
    private void initSkillPop() {
        // Cleared first so a rebuild does not duplicate entries.
        skillMenu.clear();
        skillMenu.add(this.getString(R.string.all));
        skillMenu.add(this.getString(R.string.is_mine));
        try {
            // Loads industries with type 2. A DbException skips everything below, leaving skillPop
            // as it was before this call.
            industryEntityList = MyApplication.dbManager.selector(IndustryEntity.class).where("type", "=", 2).findAll();
            if (industryEntityList != null) {
                for (IndustryEntity i : industryEntityList) {
                    // English names are used only when a language is set and its type is exactly
                    // "en"; in every other case the Chinese name is used.
                    if (ContextParameter.getLanguage() != null && !StringUtils.isEmpty(ContextParameter.getLanguage().getLanguageType()) && ContextParameter.getLanguage().getLanguageType().equals("en")) {
                        skillMenu.add(i.getEn_name());
                    } else {
                        skillMenu.add(i.getZh_cn_name());
                    }
                }
            }
            // This entry is always added last, which the click handler relies on when it checks
            // size() - 1.
            skillMenu.add(getResources().getString(R.string.Expert_add_industry));
            skillPop = new MenuPopwindow(getActivity(), skillMenu);
            skillPop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
            skillPop.setOnItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last entry opens NewIndustryActivity instead of filtering, and the list
                    // is not reloaded.
                    if (position == skillMenu.size() - 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 6);
                        AppUtils.toActivity(getContext(), NewIndustryActivity.class, bundle);
                    } else {
                        if (position==0){
                            // The label and filters change only if a filter was active, but the
                            // list is reloaded from page 1 either way.
                            if (author_id!=0||category_id!=0){
                                demand.setText(skillMenu.get(position));
                                author_id=0;
                                category_id=0;
                                author_type=0;
                            }
                            page=1;
                            getArticleQuiz(page);
                        }else if (position==1){
                            //我的 authr_id 传自己的id
                            if (author_id==0) {
                                // Switches only when no author filter is set. category_id is left
                                // as it is, so mine combines with an industry already chosen.
                                demand.setText(skillMenu.get(position));
                                author_id=ContextParameter.getUsersInfo().getId_();
                                author_type=ContextParameter.getUsersInfo().getRole();
                            }
                            page=1;
                            getArticleQuiz(page);
                        }else {
                            demand.setText(skillMenu.get(position));
                            // Choosing a different industry clears the author filter, while
                            // reselecting the same one keeps it.
                            if (category_id!=industryEntityList.get(position-2).getId()){
                                category_id=industryEntityList.get(position-2).getId();
                                author_id=0;
                                author_type=0;
                            }
                            page=1;
                            getArticleQuiz(page);
                        }
                    }
                    // The popup is dismissed for every choice, including add-industry.
                    skillPop.dismiss();
                }
            });
        } catch (DbException e) {
            e.printStackTrace();
        }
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
                // The label is updated even when the sort does not change.
                sort.setText(sortMenu.get(position));
                switch (position) {
                    case 0:
                        // Reloads only on a real change, so tapping the current sort just closes
                        // the popup.
                        if (sort_type!=100) {
                            sort_type=100;
                            page = 1;
                            getArticleQuiz(page);
                        }
                        break;
                    case 1:
                        if (sort_type!=101) {
                            sort_type=101;
                            page = 1;
                            getArticleQuiz(page);
                        }
                        break;
                    case 2:
                        if (sort_type!=102) {
                            sort_type=102;
                            page = 1;
                            getArticleQuiz(page);
                        }
                        break;
                }
                sortPop.dismiss();
            }
        });

    }

    private void init() {
        adapter = new WorkAdapter(R.layout.item_article_list, list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Every row gets 5dp left and right, 15dp above and 1dp below.
        workList.addItemDecoration(new RecyclerView.ItemDecoration() {//横向间隔
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(getContext(), 5);
                outRect.right = AppUtils.dip2px(getContext(), 5);
                outRect.bottom = AppUtils.dip2px(getContext(), 1);
                outRect.top = AppUtils.dip2px(getContext(), 15);
            }

        });
        workList.setLayoutManager(linearLayoutManager);
        getResources().getDisplayMetrics();
        adapter.setEnableLoadMore(true);
        // Load-more asks for page, which each successful response has already advanced to the next
        // page number.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getArticleQuiz(page);
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
            }
        }, workList);

        workList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh requests page 1 directly without resetting page. The response handler
                // then sets page to 2 because refreshing is still on.
                getArticleQuiz(1);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the tapped entity to the details screen as a Serializable extra under the
                // key articleQuizEntity.
                bundle.putSerializable("articleQuizEntity", (ArticleQuizEntity) adapter.getItem(position));
                AppUtils.toActivity(getContext(), ArticleOrQuizDetailsActivity.class, bundle);
            }
        });
    }


    @OnClick({R.id.header_img, R.id.sort_layout, R.id.header_demand_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_img:
                bottomPopwindow.showAtLocation(headerImg);
                break;
            case R.id.sort_layout:
                if (sortPop.isShowing()) {
                    sortPop.dismiss();
                } else {
                    // Passes (w_screen / 2 - popup width) / 2 to showPopupWindow. For example, a
                    // 1080 px screen and a 300 px popup give (540 - 300) / 2 = 120.
                    sortPop.showPopupWindow(sortLayout, (w_screen / 2 - sortPop.getWidth()) / 2);
                }
                break;
            case R.id.header_demand_layout:
                if (skillPop.isShowing()) {
                    skillPop.dismiss();
                } else {
                    skillPop.showPopupWindow(headerDemandLayout, (w_screen / 2 - skillPop.getWidth()) / 2);
                }
                break;
            default:
        }
    }

    private void getArticleQuiz(final int nowPage) {
        // Arguments go out in this order: user id, sort_type, author_id, author_type, category_id,
        // the requested page, then 20. Each is typed as Object for the searchTopicList call.
        RXUtils.request(getContext(), new Class[]{Object.class,Object.class,Object.class,Object.class,Object.class,Object.class,Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_(),sort_type,author_id,author_type,category_id,nowPage,20}, "searchTopicList", new SupportSubscriber<Response<DataList<ArticleQuizEntity>>>() {
            @Override
            public void onNext(Response<DataList<ArticleQuizEntity>> response) {
                // refreshLayout is null once the view is unbound, so a response arriving after
                // onDestroyView is dropped.
                if (refreshLayout == null) {
                    return;
                }
                if (response.getData() != null) {
                    totalPage = response.getData().getTotalPage();
                    // Page 1 replaces the data. After a swipe refresh, page is set to 2 outright;
                    // on the other page 1 paths page was already reset to 1, so page++ also gives
                    // 2.
                    if (nowPage == 1) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                            page = 2;
                        } else {
                            page++;
                        }
                        adapter.setNewData(response.getData().getRecords());
                    } else {
                        // Appends and advances. For example, after loading page 3 of 5, page is 4
                        // and load-more stays enabled.
                        page++;
                        adapter.addData(response.getData().getRecords());
                    }
                    // Once the requested page reaches totalPage, load-more is ended so no further
                    // pages are requested. Otherwise the adapter is told this load has finished.
                    if (nowPage>=totalPage){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.loadMoreComplete();
                    }

                } else {
                    // With no data, the refresh spinner stops and page stays where it was.
                    refreshLayout.setRefreshing(false);
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Marks the load-more as failed. page is not advanced, so a retry asks for the
                // same page.
                adapter.loadMoreFail();
            }
        });
    }
}
