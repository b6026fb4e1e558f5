/*
 * Shows a single article or quiz with a header block above a paged list of comments, plus actions
 * to share, report, favourite and write a comment. onCreate reads an entity and an id from the
 * intent extras and builds the header view and adapter in initComment. It fills the header from
 * the entity when present (init), then fetches the item again by id and refills the header from
 * the response. init also starts loading comments; getComments tracks page and totalPage, and
 * swipe-to-refresh reloads page 1. Comments posted elsewhere arrive over EventBus and are
 * appended, and the favourite button flips is_collect between 100 and 101 once the server
 * confirms.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.QuizCommentsAdapter;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.AddCommentMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Img;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleOrQuizDetailsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.comments)
    RecyclerView comments;
    @BindView(R.id.write_comment)
    TextView writeComment;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.cancel_collection)
    TextView cancelCollection;
    @BindView(R.id.collection)
    RelativeLayout collection;
    private QuizCommentsAdapter adapter;
    private ArticleQuizEntity entity;
    /**
     * These views belong to the header layout inflated in initComment, not to the activity layout,
     * so ButterKnife does not bind them; they stay null until initComment runs.
     */
    private TextView title, nickName, classify, content, creatTime, report,comment_tx;

    private ImageView img;
    /**
     * The item's id comes from the "id" extra, falling back to the entity's id when that extra is
     * 0 or missing (getLong returns 0 by default).
     */
    private long id;

    private List<CommentEntity> list = new ArrayList<>();
    /**
     * page is the next comment page to request (1-based), and totalPage is the last total the
     * server reported.
     */
    private int page = 1;
    private int totalPage = 0;
    /**
     * Formats create_time, which init reads as a string of epoch milliseconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 104 is handled as an article and 105 as a quiz. The value is also sent with getComments and
     * chooses the share code.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_or_quiz_details);
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive AddCommentMessage; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerImg.setImageResource(R.mipmap.icon_share);
        writeComment.setBackgroundColor(AppUtils.getColor(this));
        collection.setBackgroundColor(AppUtils.getBottomLeftBtn(this));
        entity = (ArticleQuizEntity) getIntent().getExtras().getSerializable("articleQuizEntity");
        id = getIntent().getExtras().getLong("id");
        // When the id extra is 0, the articleQuizEntity extra must be present, because the
        // fallback reads its id.
        if (id == 0) {
            id = entity.getId_();
        }
        headerLeftIcon.setImageResource(R.mipmap.back_white);

        // Must run before init, because init writes to the header views created there.
        initComment();
        if (entity != null) {
            init();
        }
        // Always reloads the item by id. A response with data replaces entity and runs init() again.
        getArticleQuiz();
    }

    private void init() {
        if (entity != null) {
            type = entity.getType();
            if (type == 104){
                comment_tx.setText(R.string.ExpertDetails_Review_list);
                writeComment.setText(R.string.ExpertDetails_write_comments);
            }else {
                comment_tx.setText(R.string.answer_list);
                writeComment.setText(R.string.write_answer);
            }
            // Each call to init, whether from onCreate or after the fetch, also requests comments
            // for the current value of page.
            getComments(page);

            // Any type other than 104 or 105 leaves the title text unchanged.
            switch (type) {
                case 104:
                    headerTitle.setText(R.string.article_details);
                    break;
                case 105:
                    headerTitle.setText(R.string.quiz_details);
                    break;
            }

            nickName.setText(entity.getAuthor());
            if (!StringUtils.isEmpty(entity.getCreate_time())) {
                // Long.parseLong throws NumberFormatException if create_time is not a plain
                // number.
                String str = format.format(new Date(Long.parseLong(entity.getCreate_time())));
                creatTime.setText(str);
            }
            content.setText(entity.getDescription());
            // Only the first image is shown. The view is made visible here and nowhere else.
            if (entity.getImages() != null && entity.getImages().size() > 0) {
                img.setVisibility(View.VISIBLE);
                GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(entity.getImages().get(0).getImg()).into(img);
            }

            title.setText(entity.getTitle());

            if (entity.getCategories() != null && entity.getCategories().size() > 0) {
                classify.setVisibility(View.VISIBLE);
                L.e("???",entity.getCategories().get(0).getName());
                classify.setText(entity.getCategories().get(0).getName());
            }

            // 100 means the item is already collected, so the button offers to cancel; any other
            // value offers to collect. collection and dislikes set these same codes.
            if (entity.getIs_collect() == 100){
                cancelCollection.setText(R.string.cancel_collection);
            }else {
                cancelCollection.setText(R.string.collection);
            }
        }
    }

    private void initComment() {
        // Inflated without a parent and added below as the adapter's header, so it scrolls with
        // the comments and sits at adapter position 0.
        View view = LayoutInflater.from(this).inflate(R.layout.article_head_layout, null);

        comment_tx = view.findViewById(R.id.comment_text);
        title = view.findViewById(R.id.title);
        nickName = view.findViewById(R.id.nick_name);
        classify = view.findViewById(R.id.classify);
        classify.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        content = view.findViewById(R.id.content);
        creatTime = view.findViewById(R.id.creat_time);
        img = view.findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo viewer with a one-element list holding the first image's URL.
                List<String> url = new ArrayList<>();
                url.add(entity.getImages().get(0).getImg());
                Intent intent = new Intent(ArticleOrQuizDetailsActivity.this, PhotoShowActivity.class);
                intent.putExtra("image_urls", (Serializable) url);
                startActivity(intent);
            }
        });

        report = view.findViewById(R.id.report);
        report.setTextColor(AppUtils.getColor(this));
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ComplaintActivity receives this report-type code together with the item's id.
                bundle.putInt("report_type", 991001);
                bundle.putLong("id", entity.getId_());
                AppUtils.toActivity(ArticleOrQuizDetailsActivity.this, ComplaintActivity.class, bundle);
            }
        });

        adapter = new QuizCommentsAdapter(R.layout.item_quiz_comments, list);
        adapter.setEntity(entity);
        adapter.addHeaderView(view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        comments.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 is the header view, which keeps the full width, while comment rows
                // get 10dp side insets.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = AppUtils.dip2px(ArticleOrQuizDetailsActivity.this, 10);
                    outRect.right = AppUtils.dip2px(ArticleOrQuizDetailsActivity.this, 10);
                }
            }
        });


        comments.setLayoutManager(layoutManager);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                L.e("loadMore", "loadMore~~~~~~~~~~~~");
                // Load-more asks for whatever page currently holds, which getComments advances
                // after each successful response.
                getComments(page);
            }
        }, comments);
        comments.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh requests page 1. Its response replaces the list and resets page to 2.
                getComments(1);
            }
        });

    }

    /**
     * 获取评论
     */
    private void getComments(final int page_) {
        // RXUtils.request takes parallel arrays of parameter types and values. Here the values are
        // the constant 100, the current user's id, the requested page, a page size of 30, the item
        // id and type.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class},
                new Object[]{100, ContextParameter.getUsersInfo().getId_(), page_, 30, id, type},
                "getComments", new SupportSubscriber<Response<DataList<CommentEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<CommentEntity>> response) {
                        // page moves on only after a successful response. A first-page load
                        // replaces the list and makes page 2 the next; any later page is appended.
                        if (response.getData() != null) {
                            totalPage = response.getData().getTotalPage();
                            if (page_ == 1) {
                                if (refreshLayout.isRefreshing()){
                                    refreshLayout.setRefreshing(false);
                                }
                                page = 2;
                                adapter.setNewData(response.getData().getRecords());
                            } else {
                                page++;
                                adapter.addData(response.getData().getRecords());
                            }
                            // Compares the requested page with the reported total. For example,
                            // with totalPage 3, finishing page_ 3 calls loadMoreEnd, while page_ 2
                            // only completes the load so page 3 can still be requested.
                            if (page_ >= totalPage) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            // With no data, the spinner is stopped and load-more is reset so the
                            // user can retry; page is not advanced.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                    }
                });
    }

    @OnClick({R.id.header_left_icon, R.id.write_comment, R.id.header_img, R.id.collection})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.write_comment:
                Bundle bundle = new Bundle();
                bundle.putInt("type", entity.getType());
                // The id is stored with putInt here, unlike the long "id" extra this activity
                // reads in onCreate.
                bundle.putInt("id", entity.getId_());
                AppUtils.toActivity(this, WriteCommentsActivity.class, bundle);
                break;
            case R.id.header_img:
                if (entity != null) {
                    showShare();
                }
                break;
            case R.id.collection:
                // 101 (not collected) sends a like, and 100 (collected) sends a dislike; any other
                // value does nothing.
                if (entity.getIs_collect() == 101){
                    collection();
                }else if (entity.getIs_collect() == 100){
                    dislikes();
                }
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void dislikes(){
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(entity.getId_());
        // Both favourite calls use to_type 201. is_collect and the button text change only in
        // onNext, so a failed request leaves them as they were and shows the server's message.
        disLike.setTo_type(201);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                entity.setIs_collect(101);
                cancelCollection.setText(R.string.collection);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(ArticleOrQuizDetailsActivity.this, response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 收藏
     */
    private void collection(){
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        // Same to_type and role fields as in dislikes, with type 203 added for the like request.
        like.setType(203);
        like.setTo_type(201);
        like.setTo_id(entity.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());

        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                entity.setIs_collect(100);
                cancelCollection.setText(R.string.cancel_collection);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(ArticleOrQuizDetailsActivity.this, response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 获取文章详情
     */
    private void getArticleQuiz() {
        // Sends the item id and the current user's id. Errors fall through to SupportSubscriber's
        // default handling.
        RXUtils.request(this, new Class[]{Object.class, Object.class},
                new Object[]{id, ContextParameter.getUsersInfo().getId_()},
                "getArticleDetails", new SupportSubscriber<Response<ArticleQuizEntity>>() {
                    @Override
                    public void onNext(Response<ArticleQuizEntity> response) {
                        // A null data field is ignored, so the previous content stays.
                        if (response.getData() != null) {
                            entity = response.getData();
                            init();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(AddCommentMessage addCommentMessage) {
        // The single new comment is wrapped in a list for addData and appended at the end,
        // whatever page has been loaded.
        List<CommentEntity> list = new ArrayList<>();
        list.add(addCommentMessage.getCommentEntity());
        adapter.addData(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The adapter is unregistered from the default bus as well as the activity.
        EventBus.getDefault().unregister(adapter);
    }

    /**
     * 分享
     */
    private void showShare() {
        // The share code is "P7" for 104, "P8" for 105 and empty for other types. It fills the
        // third slot of the share_url format, after the user id and item id and before the invite
        // code.
        String type_ = "";
        if (type == 104) {
            type_ = "P7";
        } else if (type == 105) {
            type_ = "P8";
        }
        String url = String.format(getString(R.string.share_url), ContextParameter.getUsersInfo().getId_() + "",
                entity.getId_() + "", type_, ContextParameter.getUsersInfo().getInvite_code());
        L.e("url_", url);
        // OnekeyShare is ShareSDK's ready-made share panel; the same URL is used as the link for
        // every platform field below.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(entity.getTitle());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(getString(R.string.share_quiz_article) + url);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // An image URL is added only when the item has at least one image.
        if (entity.getImages() != null && entity.getImages().size() > 0) {
            oks.setImageUrl(entity.getImages().get(0).getImg());
        }
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
}
