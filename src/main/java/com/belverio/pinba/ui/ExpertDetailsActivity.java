/*
 * Shows an expert's profile and the latest comments on them, and lets the viewer like, report,
 * comment on, greet or befriend the expert. The profile header and the "more comments" footer are
 * inflated separately and attached to a CommentsAdapter, with their views held in plain fields.
 * onCreate draws any user passed in the "user" extra at once, then getUserInfo fetches the profile
 * by id. Each successful load reruns init(), which redraws the header and fetches the comments
 * again. Like, dislike, greet and add-friend post requests through RXUtils and then update the
 * header or show a toast, and a RefreshCommentsMessage reloads the comment list.
 */
package com.belverio.pinba.ui;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CommentsAdapter;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.RefreshCommentsMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.request.Greet;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.request.Specialty;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//专家主页
public class ExpertDetailsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.comment)
    RecyclerView comment;

    /**
     * The profile being shown. It starts as the "user" extra and is replaced by each successful
     * expertDetails response. Click handlers read it at click time, not when they are registered,
     * so they see the latest profile.
     */
    private UserBaseInfo userBaseInfo;
    /**
     * Backing list owned by the adapter; getComments clears and refills it in place so the adapter
     * sees the new records.
     */
    private List<CommentEntity> commentEntities = new ArrayList<>();
    private CommentsAdapter adapter;
    private LoadingDialog loadingDialog;


    ///HeaderView
    TextView name;
    ImageView sex;
    ImageView authentication;
    TextView address;
    TextView function;
    RoundImageView portrait;
    TextView releaseTime;
    LinearLayout specialty1Layout;
    TextView specialty2;
    LinearLayout specialty2Layout;
    LinearLayout specialtyLayout;
    TextView specialty1;
    ImageView likes;
    TextView likesCount;
    TextView report;
    TextView writeComment;


    ///BottomView
    TextView moreComment;
    private View footerView;

    /**
     * Expert id used for both the profile request and the friend request. It comes from the "id"
     * extra, or from the passed user when that extra is 0 or missing.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_details);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The adapter is created before initHeaderFoot, which attaches the header and footer to
        // it. initHeaderFoot must run before the styling calls below because it assigns the header
        // views those calls use.
        adapter = new CommentsAdapter(R.layout.item_comments, commentEntities);
        initHeaderFoot();
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("user");
        id = getIntent().getExtras().getLong("id");
        // getLong returns 0 when the key is absent, so this path relies on a "user" extra being
        // present.
        if (id == 0) {
            id = userBaseInfo.getId_();
        }
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ExpertDetails_expert_details);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        likes.setImageResource(AppUtils.getIconlike());
        likesCount.setTextColor(AppUtils.getColor(this));

        moreComment.setTextColor(AppUtils.getColor(this));

        writeComment.setTextColor(AppUtils.getColor(this));
        Drawable drawable = getDrawable(AppUtils.getIconComment());
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        writeComment.setCompoundDrawables(drawable, null, null, null);


        report.setTextColor(AppUtils.getColor(this));
        authentication.setImageResource(AppUtils.getIconCertified());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        comment.setLayoutManager(layoutManager);
        // Position 0 is the header and position size+1 is the footer, so only comment rows get
        // 10dp side insets and a 1dp bottom gap. With 3 comments, positions 1 to 3 are inset and
        // positions 0 and 4 are not.
        comment.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != (commentEntities.size() + 1)) {
                    outRect.left = AppUtils.dip2px(ExpertDetailsActivity.this, 10);
                    outRect.right = AppUtils.dip2px(ExpertDetailsActivity.this, 10);
                    outRect.bottom = AppUtils.dip2px(ExpertDetailsActivity.this, 1);
                }
            }
        });

        loadingDialog = new LoadingDialog(this);
        // Draws the passed profile right away instead of waiting for getUserInfo; a passed user
        // without an id waits for the response.
        if (userBaseInfo != null && userBaseInfo.getId_() != 0) {
            init();
        }
        getUserInfo();
    }

    /**
     * The header and footer are inflated outside the activity's content view, so ButterKnife.bind
     * does not reach them and each view is found by hand here.
     */
    private void initHeaderFoot() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_expert, null);
        name = view.findViewById(R.id.name);
        sex = view.findViewById(R.id.sex);
        authentication = view.findViewById(R.id.authentication);
        address = view.findViewById(R.id.address);
        function = view.findViewById(R.id.function);
        portrait = view.findViewById(R.id.portrait);
        releaseTime = view.findViewById(R.id.release_time);
        specialty1Layout = view.findViewById(R.id.specialty1_layout);
        specialty2 = view.findViewById(R.id.specialty2);
        specialty2Layout = view.findViewById(R.id.specialty2_layout);
        specialtyLayout = view.findViewById(R.id.specialities_layout);
        specialty1 = view.findViewById(R.id.specialty1);
        likes = view.findViewById(R.id.likes);
        likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_like 100 means already liked, so a tap toggles the state: liked calls
                // dislikes(), and any other value calls likes().
                if (userBaseInfo != null) {
                    if (userBaseInfo.getIs_like() == 100) {
                        dislikes();
                    } else {
                        likes();
                    }
                }
            }
        });
        likesCount = view.findViewById(R.id.likes_count);
        report = view.findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("report_type", 991003);
                bundle.putLong("id", userBaseInfo.getId_());
                AppUtils.toActivity(ExpertDetailsActivity.this, ComplaintActivity.class, bundle);
            }
        });
        writeComment = view.findViewById(R.id.write_comment);
        writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 103);
                bundle.putInt("id", userBaseInfo.getId_());
                AppUtils.toActivity(ExpertDetailsActivity.this, WriteCommentsActivity.class, bundle);
            }
        });

        // Adding the header here makes it adapter position 0, which the item decoration relies on.
        adapter.addHeaderView(view);


        View footer = LayoutInflater.from(this).inflate(R.layout.bottom_expert, null);
        moreComment = footer.findViewById(R.id.more_comment);
        moreComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 103);
                bundle.putInt("id", userBaseInfo.getId_());
                AppUtils.toActivity(ExpertDetailsActivity.this, MoreCommentsActivity.class, bundle);
            }
        });
        // Kept in a field so getComments can add the footer back after removing it.
        footerView = footer;
        adapter.addFooterView(footer);
    }

    /**
     * Redraws the whole header from userBaseInfo and also fetches comments again, so each profile
     * load triggers a comment load.
     */
    private void init() {
        getComments();
        GlideApp.with(this).asBitmap().load(userBaseInfo.getHead_img()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_user_male).into(portrait);
        // The specialty views are cleared first, so a second init() call shows what the first shows.
        specialty1.setText("");
        specialty2.setText("");
        // The main specialty (is_main 100) goes to the function text. The first other specialty
        // fills specialty1, and each later one overwrites specialty2. For main A followed by B, C
        // and D, function shows A, specialty1 shows B and specialty2 shows D.
        if (userBaseInfo.getSpecialty_list().size() > 0) {
            specialty1Layout.setVisibility(View.VISIBLE);
            for (Specialty s : userBaseInfo.getSpecialty_list()) {
                if (s.getIs_main() == 100) {
                    function.setText(s.getName());
                } else if (StringUtils.isEmpty(specialty1.getText().toString())) {
                    specialty1Layout.setVisibility(View.VISIBLE);
                    specialty1.setText(s.getName());
                } else {
                    specialty2Layout.setVisibility(View.VISIBLE);
                    specialty2.setText(s.getName());
                }
            }
        }
        // sex 1 shows the male icon; every other value, 0 included, shows the female one.
        if (userBaseInfo.getSex() == 1) {
            sex.setImageResource(AppUtils.getIconMale());
        } else {
            sex.setImageResource(AppUtils.getIconFemale());
        }
        if (userBaseInfo.getIs_proof() == 100) {
            authentication.setVisibility(View.VISIBLE);
        }
        if (userBaseInfo.getIs_like() == 100) {
            likes.setImageResource(AppUtils.getIconlike());
        } else {
            likes.setImageResource(AppUtils.getIconDisLike());
        }
        // The count here comes from the server; likes() and dislikes() adjust it locally
        // afterwards.
        likesCount.setText(userBaseInfo.getLike_count() + "");
        name.setText(userBaseInfo.getNickname());
        // The creation time is appended exactly as received, after the release-time label.
        releaseTime.setText(getResources().getString(R.string.Demand_Release_time) + userBaseInfo.getCreate_time());
    }

    @OnClick({R.id.header_left_icon, R.id.add_friend, R.id.chat_now, R.id.group_chat})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.add_friend:
                // Adding a friend asks for confirmation first; only the positive button sends the
                // request.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.add_friend)
                        .setMessage(R.string.add_friend_remaind)
                        .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                addFriends();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
                break;
            case R.id.chat_now:
                // Greeting needs the loaded profile because greet() reads the target id from it.
                if (userBaseInfo != null) {
                    greet();
                }
                break;
        }
    }

    //获取评论
    private void getComments() {
        // Fetches this expert's comments through RXUtils under the name "getComments", passing the
        // viewer's id and the expert's id among six arguments. A response without data or records
        // leaves the list and the adapter as they were.
        RXUtils.request(this, new Class[]{Object.class, Object.class, Object.class, Object.class, Object.class, Object.class}, new Object[]{100, ContextParameter.getUsersInfo().getId_(), 1, 3, userBaseInfo.getId_(), 103}, "getComments", new SupportSubscriber<Response<DataList<CommentEntity>>>() {
            @Override
            public void onNext(Response<DataList<CommentEntity>> commentEntityResponse) {

                if (commentEntityResponse.getData() != null && commentEntityResponse.getData().getRecords() != null) {
                    commentEntities.clear();
                    commentEntities.addAll(commentEntityResponse.getData().getRecords());
                    // The RecyclerView gets its adapter only here. This means the header and
                    // footer appear only after the first comment response that carries records.
                    comment.setAdapter(adapter);
                    // Fewer than 3 comments means there is nothing more to open, so the "more
                    // comments" footer is dropped. A later refresh that returns 3 or more adds it back.
                    if (commentEntityResponse.getData().getRecords().size() < 3) {
                        adapter.removeAllFooterView();
                    } else if (footerView.getParent() == null) {
                        adapter.addFooterView(footerView);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //添加好友
    private void addFriends() {
        // The dialog is dismissed in both callbacks, and the isShowing checks skip the dismiss
        // once the dialog is already gone.
        loadingDialog.show();
        Friends friends = new Friends();
        friends.setUid(ContextParameter.getUsersInfo().getId_());
        // id is known before the profile loads (extra "id", or the passed user's id).
        friends.setRelationship_uid(id);
        RXUtils.requestPost(this, friends, "addFriends", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Code 200 counts as sent; any other code shows the server's message instead.
                if (response.getCode() == 200) {
                    T.show(ExpertDetailsActivity.this, R.string.send_success, Toast.LENGTH_SHORT);
                } else {
                    T.show(ExpertDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response error) {
                super.onResponseError(error);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.show(ExpertDetailsActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    //个人打招呼
    private void greet() {
        loadingDialog.show();
        Greet greet = new Greet();
        greet.setUid(ContextParameter.getUsersInfo().getId_());
        greet.setTo_uid(userBaseInfo.getId_());
        // The greeting text is the saved "greet" preference, or the default greeting string when
        // that preference is empty.
        String mes = PreferenceUtil.getString(this, "greet");
        if (StringUtils.isEmpty(mes)) {
            mes = getString(R.string.def_greet);
        }
        greet.setMessage(mes);
        RXUtils.requestPost(this, greet, "greet", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();

                if (response.getCode() == 200) {
                    T.show(ExpertDetailsActivity.this, R.string.send_success, Toast.LENGTH_SHORT);
                } else {
                    T.show(ExpertDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response error) {
                super.onResponseError(error);
                loadingDialog.dismiss();
                T.show(ExpertDetailsActivity.this, error.getMsg(), Toast.LENGTH_SHORT);

            }
        });
    }

    private void getUserInfo() {
        // Looks up the expert by id for the current viewer. Only a 200 response with data replaces
        // userBaseInfo and redraws the screen; any other response leaves the shown profile
        // unchanged.
        RXUtils.request(this, new Class[]{Object.class, Object.class}, new Object[]{id, ContextParameter.getUsersInfo().getId_()}, "expertDetails", new SupportSubscriber<Response<UserBaseInfo>>() {
            @Override
            public void onNext(Response<UserBaseInfo> userBaseInfoResponse) {
                if (userBaseInfoResponse.getCode() == 200 && userBaseInfoResponse.getData() != null) {
                    userBaseInfo = userBaseInfoResponse.getData();
                    init();
                }
            }

        });
    }

    //喜欢和用户
    private void likes() {
        // The like state changes only in onNext, so a failed request keeps the icon and count
        // unchanged and just shows the error message.
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(201);
        like.setTo_type(205);
        like.setTo_id(userBaseInfo.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                // Mirrors the server change locally without fetching the profile again: is_like
                // becomes 100 and the count goes up by one, for example from 7 to 8.
                userBaseInfo.setIs_like(100);
                userBaseInfo.setLike_count(userBaseInfo.getLike_count() + 1);
                likes.setImageResource(AppUtils.getIconlike());
                likesCount.setText(userBaseInfo.getLike_count() + "");
            }

            @Override
            public void onResponseError(Response error) {
                super.onResponseError(error);
                T.show(ExpertDetailsActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    //取消喜欢用户
    private void dislikes() {
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(userBaseInfo.getId_());
        disLike.setTo_type(205);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                // Here 101 marks the not-liked state and the count drops by one, so the next tap
                // on the icon calls likes() again.
                userBaseInfo.setIs_like(101);
                userBaseInfo.setLike_count(userBaseInfo.getLike_count() - 1);
                likes.setImageResource(AppUtils.getIconDisLike());
                likesCount.setText(userBaseInfo.getLike_count() + "");

            }

            @Override
            public void onResponseError(Response error) {
                super.onResponseError(error);
                T.show(ExpertDetailsActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so EventBus stops delivering events to this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads only the comment list; the profile header is not fetched again.
     */
    @Subscribe
    public void onEventMainThread(RefreshCommentsMessage message) {
        getComments();
    }

}
