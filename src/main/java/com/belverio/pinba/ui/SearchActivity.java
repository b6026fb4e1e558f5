/*
 * Shows a search screen for one of three result kinds chosen by the "type" extra: 1 lists experts
 * and 2 lists resumes in a two-column grid, and 3 lists the user's demands in one column. A
 * keyword search, or a TermsSearchMessage carrying filters, resets paging and fetches page 1.
 * Scrolling to the end makes the adapter ask for page + 1. The three fetch methods share page,
 * totalPage and searchSeq: page advances only when a later page arrives, and a response is applied
 * only if no newer page-1 search has started since it was sent.
 */
package com.belverio.pinba.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.DemandAdapter;
import com.belverio.pinba.adapter.ExpertAdapter;
import com.belverio.pinba.adapter.PersonnalAdapter;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.TermsSearchMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.key_word)
    EditText keyWord;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.term_search)
    RelativeLayout termSearch;
    @BindView(R.id.search_recyclerview)
    RecyclerView searchRecyclerview;
    /**
     * Result kind read once in onCreate (1 experts, 2 resumes, 3 demands); it picks both the
     * adapter that is built and the fetch method that later runs.
     */
    private int type;
    /**
     * Window width from AppUtils, used to size each grid cell as (w_screen - 30) / 2.
     */
    private int w_screen;

    /**
     * page is the last page already shown, not the one being requested; pageNum is the page size
     * sent with expert and resume requests, while demand requests pass their own size.
     */
    private int page = 1,pageNum = 10;
    /**
     * Page count from the latest applied response; the requested page is compared with it to
     * decide whether load-more may continue.
     */
    private int totalPage = 0 ;
    // Counts searches started from page 1; responses belonging to an earlier search are dropped.
    private int searchSeq = 0;

    /**
     * Each adapter starts from its empty list here; later contents reach it only through
     * setNewData on page 1 and addData on later pages.
     */
    private List<DemandEntity> demandEntities = new ArrayList<>();
    private  DemandAdapter demandAdapter;

    private List<UserBaseInfo> userBaseInfos = new ArrayList<>();
    private ExpertAdapter expertAdapter;

    private List<ResumeEntity> resumeEntities = new ArrayList<>();
    private PersonnalAdapter personnalAdapter;

    private int sexID,functionID,degreeID,experienceID,cityID,category_id;//这里的id为筛选项的id
    /**
     * Location filter sent with expert searches; a filter message sets it to the same city id it
     * puts in cityID.
     */
    private long locationID;
    /**
     * Keyword sent with expert and resume searches; it is set to null when a filter message
     * arrives, so filter searches send no keyword.
     */
    private String key;//关键字
    /**
     * Last filter message received, kept only as the source of the filter ids.
     */
    private  TermsSearchMessage termsSearchMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so filter messages reach this activity
        // only while it is alive.
        EventBus.getDefault().register(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        search.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // getExtras() must return a bundle holding "type"; a value other than 1, 2 or 3 leaves the
        // list with no layout manager and no adapter.
        type = getIntent().getExtras().getInt("type");
        w_screen = AppUtils.getWindownWight(this);
        // Gives each item 5dp of space on its left and right and 15dp below it, converted to
        // pixels on every layout pass.
        searchRecyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = AppUtils.dip2px(SearchActivity.this, 5);
                outRect.right = AppUtils.dip2px(SearchActivity.this, 5);
                outRect.bottom = AppUtils.dip2px(SearchActivity.this, 15);
            }
        });
        // Built for every type but used only by the expert and resume grids, with two columns per
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        switch (type){
            case 1:
                headerTitle.setText(R.string.SearchActivity_expert_search);
                searchRecyclerview.setLayoutManager(gridLayoutManager);
                expertAdapter = new ExpertAdapter(R.layout.item_expert_list, userBaseInfos);
                // Cell width for the two-column grid; for example, a 1080-pixel window gives (1080
                // - 30) / 2 = 525.
                expertAdapter.setW((w_screen - 30) / 2);
                searchRecyclerview.setAdapter(expertAdapter);
                expertAdapter.setW((w_screen - 30) / 2);
                expertAdapter.setEnableLoadMore(true);
                // Requests the page after the last one shown; page moves forward only when that
                // response arrives, so after a failure the next load-more asks for the same page
                // again.
                expertAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        L.e("loadMore", "loadMore~~~~~~~~~~~~");
                        getExpert(page + 1);
                    }
                },searchRecyclerview);
                expertAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        // Opens ExpertDetailsActivity with the tapped UserBaseInfo as a
                        // serializable extra under "user".
                        bundle.putSerializable("user",(UserBaseInfo) adapter.getItem(position));
                        AppUtils.toActivity(SearchActivity.this,ExpertDetailsActivity.class,bundle);
                    }
                });
                break;
            case 2:
                headerTitle.setText(R.string.SearchActivity_personnal);
                searchRecyclerview.setLayoutManager(gridLayoutManager);
                // Same grid setup as the expert case, but over resume entries that open
                // PersonnalDetailsActivity under "resume".
                personnalAdapter = new PersonnalAdapter(R.layout.item_personnal_list, resumeEntities);
                personnalAdapter.setW((w_screen - 30) / 2);
                searchRecyclerview.setAdapter(personnalAdapter);
                personnalAdapter.setEnableLoadMore(true);
                personnalAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        L.e("loadMore", "loadMore~~~~~~~~~~~~");
                        getResume(page + 1);
                    }
                },searchRecyclerview);
                personnalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resume",(ResumeEntity) adapter.getItem(position));
                        AppUtils.toActivity(SearchActivity.this,PersonnalDetailsActivity.class,bundle);
                    }
                });
                break;
            case 3:
                // Demand search has no filter screen, so the filter button is hidden and only a
                // keyword search applies.
                termSearch.setVisibility(View.GONE);
                headerTitle.setText(R.string.SearchActivity_demand_search);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                searchRecyclerview.setLayoutManager(layoutManager);
                demandAdapter = new DemandAdapter(R.layout.item_demand_list, demandEntities);
                searchRecyclerview.setAdapter(demandAdapter);
                demandAdapter.setEnableLoadMore(true);
                demandAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        L.e("loadMore", "loadMore~~~~~~~~~~~~");
                        getMyDemand(page + 1);
                    }
                },searchRecyclerview);
                demandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("activity_type",1);
                        bundle.putSerializable("demand",(DemandEntity) adapter.getItem(position));
                        AppUtils.toActivity(SearchActivity.this,DemandDetailsActivity.class,bundle);
                    }
                });
                break;
        }
    }

    @OnClick({R.id.search, R.id.term_search, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search:
                // An empty keyword does nothing; the list and the paging state stay as they were.
                if (StringUtils.isEmpty(keyWord.getText().toString())) {

                } else {
                    // Setting page to 1 makes the fetch start a new search sequence and replace
                    // the list instead of appending to it.
                    page = 1;
                    key = keyWord.getText().toString();
                    switch (type){
                        case 1:
                            // Filter ids left over from an earlier filter search are reset to 0,
                            // so the keyword search is sent without them; the demand search sends
                            // none of these fields.
                            sexID = 0;
                            category_id = 0;
                            locationID = 0;
                            getExpert(page);
                            break;
                        case 2:
                            functionID = 0;
                            sexID = 0;
                            degreeID = 0;
                            experienceID = 0;
                            cityID = 0;
                            getResume(page);
                            break;
                        case 3:
                            getMyDemand(page);
                            break;
                    }
                }
                break;
            case R.id.term_search:
                Bundle bundle = new Bundle();
                // Passes the current result type to TermsSearchActivity; chosen filters are
                // applied here only when a TermsSearchMessage is received.
                bundle.putInt("searchType",type);
                AppUtils.toActivity(this, TermsSearchActivity.class,bundle);
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }


    /**
     * Applies a filter search: empties the keyword box, copies each filter the message carries
     * into its id field, and fetches page 1. A filter missing from the message keeps its previous
     * id, so filters build up across messages until a keyword search resets them. Only types 1 and
     * 2 fetch; for type 3 the ids are stored but nothing is requested.
     */
    @Subscribe
    public void onEventMainThread(TermsSearchMessage termsSearchMessage) {
        keyWord.setText("");
        this.termsSearchMessage = termsSearchMessage;
        if (this.termsSearchMessage.getSexMessage() != null) {
            sexID = this.termsSearchMessage.getSexMessage().getSex_id();
        }
        if (this.termsSearchMessage.getFunctionEntity() != null) {
            functionID = this.termsSearchMessage.getFunctionEntity().getId();
        }
        if (this.termsSearchMessage.getEducationEntity() != null) {
            degreeID = this.termsSearchMessage.getEducationEntity().getId();
        }
        if (this.termsSearchMessage.getWorkExperienceEntity() != null) {
            experienceID = this.termsSearchMessage.getWorkExperienceEntity().getId();
        }

        if (this.termsSearchMessage.getIndustryEntity() != null) {
            category_id = this.termsSearchMessage.getIndustryEntity().getId();
        }

        if (this.termsSearchMessage.getAllSiteEntity() != null) {
            // Both location fields take the same city id, because expert searches send locationID
            // while resume searches send cityID.
            locationID = this.termsSearchMessage.getAllSiteEntity().getCity().getId_();
            cityID = this.termsSearchMessage.getAllSiteEntity().getCity().getId_();
        }
        page = 1;
        // With key cleared, the filter search sends no keyword, matching the keyword box that was
        // emptied above.
        key=null;
        switch (type){

            case 1:
                getExpert(page);
                break;
            case 2:
                getResume(page);
                break;
        }
    }

    /**
     * 专家搜索
     *
     * @param nowPage
     */
    private void getExpert(final int nowPage) {
        // A page-1 request starts a new sequence number, while a later-page request reuses the
        // current one; for example, a load-more sent under seq 3 is dropped if a new search raises
        // searchSeq to 4 before it returns.
        final int seq = nowPage == 1 ? ++searchSeq : searchSeq;
        // Sends the "searchExpertList" request with seven arguments in this order: keyword, 0,
        // sex, location, category, page, page size; the Class array holds one Object.class per
        // argument.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class,Object.class},
                new Object[]{key,0, sexID, locationID, category_id, nowPage, pageNum},
                "searchExpertList", new SupportSubscriber<Response<DataList<UserBaseInfo>>>() {
            @Override
            public void onNext(Response<DataList<UserBaseInfo>> listResponse) {
                // A newer page-1 search has started since this request was sent, so its records
                // must neither replace nor extend the list.
                if (seq != searchSeq) return;
                // A response with no data leaves the list unchanged.
                if (listResponse.getData() != null) {
                    totalPage = listResponse.getData().getTotalPage();
                    if (nowPage == 1) {
                        expertAdapter.setNewData(listResponse.getData().getRecords());
                    } else {
                        // The only place page moves forward, after a later page has actually
                        // arrived, so page stays equal to the last page shown.
                        page++;
                        expertAdapter.addData(listResponse.getData().getRecords());
                    }
                    // Ends load-more once the requested page reaches the total; for example, page
                    // 3 with totalPage 3 ends it, and an empty result with totalPage 0 ends it
                    // already on page 1.
                    if (nowPage >= totalPage) {
                        expertAdapter.loadMoreEnd();
                    } else {
                        expertAdapter.loadMoreComplete();
                    }
                } else {
                    // With no data, load-more is only marked complete, so scrolling can trigger it
                    // again.
                    expertAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Marks the load-more as failed; page is unchanged, so the next attempt asks for
                // the same page.
                expertAdapter.loadMoreFail();
            }
        });
    }

    /**
     * 简历搜索接口
     *
     * @param nowPage
     */
    private void getResume(final int nowPage) {
        // Same sequencing as getExpert: page 1 starts a new sequence and responses from older
        // sequences are dropped.
        final int seq = nowPage == 1 ? ++searchSeq : searchSeq;
        // Argument order differs from the expert call: 0, page, page size, keyword, then the
        // function, sex, degree, experience and city ids.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class,
                        Object.class, Object.class, Object.class, Object.class},
                new Object[]{0, nowPage, pageNum, key, functionID, sexID, degreeID, experienceID, cityID},
                "getTermsSearchResumeList", new SupportSubscriber<Response<DataList<ResumeEntity>>>() {
            @Override
            public void onNext(Response<DataList<ResumeEntity>> listResponse) {
                if (seq != searchSeq) return;
                if (listResponse.getData() != null) {
                    totalPage = listResponse.getData().getTotalPage();
                    if (nowPage == 1) {
                        personnalAdapter.setNewData(listResponse.getData().getRecords());
                    } else {
                        page++;
                        personnalAdapter.addData(listResponse.getData().getRecords());
                    }
                    if (nowPage >= totalPage) {
                        personnalAdapter.loadMoreEnd();
                    } else {
                        personnalAdapter.loadMoreComplete();
                    }
                } else {
                    personnalAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                personnalAdapter.loadMoreFail();
            }
        });
    }

    /**
     * 获取我的需求列表
     */
    private void getMyDemand(final int page) {
        // The parameter page hides the field of the same name, which is why the field is reached
        // as SearchActivity.this.page below.
        final int seq = page == 1 ? ++searchSeq : searchSeq;
        // Sends the current user's id twice, then 0, the page, a page size of 100, and the text in
        // the keyword box at send time, so a load-more uses whatever is typed then rather than the
        // stored key.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_(), ContextParameter.getUsersInfo().getId_(), 0, page, 100, keyWord.getText().toString()},
                "getMyDemand", new SupportSubscriber<Response<DataList<DemandEntity>>>() {
            @Override
            public void onNext(Response<DataList<DemandEntity>> dataListResponse) {
                if (seq != searchSeq) return;
                if (dataListResponse.getData() != null) {
                    totalPage = dataListResponse.getData().getTotalPage();
                    if (page == 1) {
                        demandAdapter.setNewData(dataListResponse.getData().getRecords());
                    } else {
                        SearchActivity.this.page++;
                        demandAdapter.addData(dataListResponse.getData().getRecords());
                    }
                    // Compares the requested page, not the field, with totalPage.
                    if (page >= totalPage) {
                        demandAdapter.loadMoreEnd();
                    } else {
                        demandAdapter.loadMoreComplete();
                    }

                } else {
                    demandAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                demandAdapter.loadMoreFail();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base class tears down, so no filter message is delivered to a
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
