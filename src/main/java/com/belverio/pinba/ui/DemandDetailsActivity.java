/*
 * Shows one demand's details and lets the viewer act on it. onCreate reads a serialized demand and
 * an activity_type flag from the intent extras and themes the header and buttons. It then fills
 * the views from that copy through init and calls getDemand, whose response replaces demandEntity
 * and runs init again; each DemandChangeMessage on the EventBus repeats that reload. demandEntity
 * is the shared state: the click handler and the collect, dislike, status update, greet and share
 * calls all read it, and their success callbacks write back to it before relabelling the
 * bottom-left button. activity_type, not ownership, decides which bottom-left action runs.
 */
package com.belverio.pinba.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DisLike;
import com.belverio.pinba.request.Greet;
import com.belverio.pinba.request.Like;
import com.belverio.pinba.request.ShareCount;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.GlideImageLoader;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 需求详情页
 */
public class DemandDetailsActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.work_experience)
    TextView workExperience;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.describe)
    TextView describe;
    @BindView(R.id.release_time)
    TextView releaseTime;
    @BindView(R.id.salary)
    TextView salary;
    @BindView(R.id.sacle)
    TextView sacle;
    @BindView(R.id.website)
    TextView website;
    @BindView(R.id.company_address)
    TextView company_address;
    @BindView(R.id.company_descreption)
    TextView companyDescreption;
    @BindView(R.id.bottom_left_text)
    TextView bottomLeftText;
    @BindView(R.id.bottom_left_btn)
    RelativeLayout bottomLeftBtn;
    @BindView(R.id.bottom_right_btn)
    TextView bottomRightBtn;
    @BindView(R.id.company_info)
    LinearLayout companyInfo;
    @BindView(R.id.portrait)
    ImageView portrait;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.certified)
    ImageView certified;
    @BindView(R.id.people)
    ImageView people;
    @BindView(R.id.link)
    ImageView link;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.light1)
    TextView light1;
    @BindView(R.id.light2)
    TextView light2;
    @BindView(R.id.light3)
    TextView light3;
    /**
     * Current demand. It starts as the intent's copy and is replaced by each getDemandDetails
     * response, so later clicks and callbacks read whichever copy was loaded last.
     */
    private DemandEntity demandEntity;
    /**
     * Taken from the "activity_type" extra. In onViewClicked, 1 routes the bottom-left tap to
     * collect or uncollect and 2 routes it to the hide/show toggle; any other value makes that tap
     * do nothing. getInt yields 0 when the key is absent.
     */
    private int activity_type;
    private LoadingDialog loadingDialog;
    /**
     * Icons for the bottom-left label. They are created in init only when the viewer owns the
     * demand, and update's callback draws them, so they stay null for other viewers.
     */
    private Drawable hideEye;
    private Drawable eye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_details);
        ButterKnife.bind(this);
        // The extras are expected to carry a Serializable "demand" and an int "activity_type".
        demandEntity = (DemandEntity) getIntent().getExtras().getSerializable("demand");
        activity_type = getIntent().getExtras().getInt("activity_type");
        headerTitle.setText(R.string.DemandDetails_title);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerImg.setImageResource(R.mipmap.icon_share);
        // Header colour, tag background, icons and bottom button colours come from AppUtils rather
        // than fixed resources, so they follow whatever AppUtils returns for this context.
        headerLayout.setBackgroundColor(AppUtils.getColor(DemandDetailsActivity.this));
        type.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        certified.setImageResource(AppUtils.getIconCertified());
        website.setTextColor(AppUtils.getColor(DemandDetailsActivity.this));
        people.setImageResource(AppUtils.getIconPeople());
        link.setImageResource(AppUtils.getIconLink());
        home.setImageResource(AppUtils.getIconHome());
        bottomLeftBtn.setBackgroundColor(AppUtils.getBottomLeftBtn(DemandDetailsActivity.this));
        bottomRightBtn.setBackgroundColor(AppUtils.getColor(DemandDetailsActivity.this));
        loadingDialog = new LoadingDialog(this);
        if (demandEntity != null) {
            // init runs first with the passed copy, so the page is filled before getDemand's
            // response arrives and fills it again.
            init();
            getDemand();
            // An edit saved from NewDemandActivity or its pickers reloads the page, so editing
            // again starts from the saved demand.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Any DemandChangeMessage posted while this page is registered triggers a fresh load; the
     * message's contents are not read.
     */
    @Subscribe
    public void onEventMainThread(DemandChangeMessage demandChangeMessage) {
        getDemand();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens only when a demand was passed, so this check skips unregistering a
        // subscriber EventBus never saw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Writes demandEntity into the views. It runs from onCreate and again after each
     * getDemandDetails response; views that a branch does not touch keep whatever state they had
     * before.
     */
    private void init() {
        if (demandEntity != null) {
            salary.setText(demandEntity.getReward());
            position.setText(demandEntity.getFunction());
            // An is_proof of exactly 100 shows the certified badge; any other value hides it.
            if (demandEntity.getIs_proof() == 100) {
                certified.setVisibility(View.VISIBLE);
            } else {
                certified.setVisibility(View.GONE);
            }
            describe.setText(getResources().getString(R.string.Demand_Job_description) + demandEntity.getDescription());
            address.setText(demandEntity.getLocation());
            education.setText(demandEntity.getEducation());
            // Types 1 and 2 pick the personal or company label; other values leave the tag text
            // unchanged.
            if (demandEntity.getType() == 1) {
                type.setText(getString(R.string.Demand_personal));
            } else if (demandEntity.getType() == 2) {
                type.setText(getResources().getString(R.string.Demand_company));
            }
            // Owner check compares the current user's id with the demand's uid. The owner gets the
            // edit label and a hide/show toggle; everyone else gets a collect label.
            if (ContextParameter.getUsersInfo().getId_() == demandEntity.getUid()) {
                bottomRightBtn.setText(R.string.edit_demand);
                hideEye = getDrawable(R.mipmap.icon_hide_white);
                // setCompoundDrawables draws nothing unless bounds are set, so each icon is sized
                // to its minimum width and height first.
                hideEye.setBounds(0, 0, hideEye.getMinimumWidth(), hideEye.getMinimumHeight());
                eye = getDrawable(R.mipmap.icon_eye_wht);
                eye.setBounds(0, 0, eye.getMinimumWidth(), eye.getMinimumHeight());
                // Status 100 shows the hide icon and label, and any other status shows the show
                // icon and label; update repeats this mapping after a toggle.
                if (demandEntity.getStatus() == 100) {
                    bottomLeftText.setCompoundDrawables(hideEye, null, null, null);
                    bottomLeftText.setText(R.string.hide);
                } else {
                    bottomLeftText.setCompoundDrawables(eye, null, null, null);
                    bottomLeftText.setText(R.string.show);
                }
            } else {
                // is_collect 100 shows the marked label and every other value shows the not-marked
                // one, although onViewClicked acts only on 100 and 101.
                if (demandEntity.getIs_collect() == 100) {
                    //已收藏 点击变为不收藏
                    bottomLeftText.setText(R.string.DemandDetails_mark);
                } else {
                    //未收藏 点击变为收藏
                    bottomLeftText.setText(R.string.DemandDetails_not_mark);
                }
            }
            workExperience.setText(demandEntity.getAge());
            // Personal demands hide the banner and company block and put the poster's nickname in
            // the company slot.
            if (demandEntity.getType() == 1) {
                banner.setVisibility(View.GONE);
                companyInfo.setVisibility(View.GONE);
                company.setText(demandEntity.getNick_name());
            } else if (demandEntity.getType() == 2) {
                // The banner is built only when the company exists and has at least one photo.
                if (demandEntity.getCompany() != null && demandEntity.getCompany().getPhotos() != null && demandEntity.getCompany().getPhotos().size() > 0) {
                    int screen_w = AppUtils.getWindownWight(this);
                    // The banner spans the screen width minus 10dp on each side, at 16:9. For
                    // example, a 1080px screen where dip2px(this, 20) returns 60 gives w = 1020
                    // and h = 1020 * 9 / 16 = 573 after integer division.
                    int w = screen_w - AppUtils.dip2px(this, 20);
                    int h = w * 9 / 16;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                    params.setMargins(AppUtils.dip2px(this, 10), 0, AppUtils.dip2px(this, 10), 0);
                    banner.setLayoutParams(params);
                    //设置banner样式
                    banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                    //设置图片加载器
                    banner.setImageLoader(new GlideImageLoader());
                    //设置图片集合
                    banner.setImages(demandEntity.getCompany().getPhotos());

                    //设置banner动画效果
                    banner.setBannerAnimation(Transformer.DepthPage);

                    // Auto play is turned off, so the banner changes page only when swiped.
                    banner.isAutoPlay(false);
                    //设置指示器位置（当banner模式中有指示器时）
                    banner.setIndicatorGravity(BannerConfig.CENTER);
                    //banner设置方法全部调用完毕时最后调用
                    banner.start();
                }
                // Up to three fortes fill light1 to light3 in list order and are made visible;
                // entries past index 2 fall to the default branch and are not shown.
                if (demandEntity.getCompany() != null && demandEntity.getCompany().getFortes() != null) {
                    for (int i = 0; i < demandEntity.getCompany().getFortes().size(); i++) {
                        switch (i) {
                            case 0:
                                light1.setText(demandEntity.getCompany().getFortes().get(i).getName());
                                light1.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                light2.setText(demandEntity.getCompany().getFortes().get(i).getName());
                                light2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                light3.setText(demandEntity.getCompany().getFortes().get(i).getName());
                                light3.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Company name, scale, website, location and description are filled only when the
                // company object is present.
                if (demandEntity.getCompany() != null) {
                    company.setText(demandEntity.getCompany().getName());
                    sacle.setText(demandEntity.getCompany().getScale());
                    website.setText(demandEntity.getCompany().getWebsite());
                    company_address.setText(demandEntity.getCompany().getLocation());
                    companyDescreption.setText(demandEntity.getCompany().getDescription());
                }
                // The release time is set only for company demands.
                releaseTime.setText(getResources().getString(R.string.Demand_Release_time) + demandEntity.getCreate_time());

            }
            // The poster's avatar loads for every type. Glide caches both source and transformed
            // data on disk and shows the default male image on error.
            GlideApp
                    .with(DemandDetailsActivity.this)
                    .asBitmap()
                    .load(demandEntity.getUser_head_img())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.default_user_male)
                    .into(portrait);
        }
    }

    /**
     * One handler serves all four clickable views bound in DemandDetailsActivity_ViewBinding; the
     * view id picks the action.
     */
    @OnClick({R.id.bottom_left_btn, R.id.header_left_icon, R.id.bottom_right_btn, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.bottom_right_btn:
                if (demandEntity != null) {
                    // Non-owners send a greeting. The owner opens NewDemandActivity with the
                    // current demand and a "stuta" of 2.
                    if (ContextParameter.getUsersInfo().getId_() != demandEntity.getUid()) {
                        //点击打招呼
                        greet();
                    } else {
                        //去编辑
                        Bundle bundle = new Bundle();
                        bundle.putInt("stuta", 2);
                        bundle.putSerializable("demand", demandEntity);
                        AppUtils.toActivity(DemandDetailsActivity.this, NewDemandActivity.class, bundle);
                    }
                }
                break;
            case R.id.bottom_left_btn:
                // is_collect picks the action when activity_type is 1: 101 adds the collection,
                // 100 removes it, and any other value does nothing.
                if (demandEntity != null && activity_type == 1) {
                    //收藏
                    if (demandEntity.getIs_collect() == 101) {
                        //未收藏
                        collection();
                    } else if (demandEntity.getIs_collect() == 100) {
                        //已收藏
                        dislikes();
                    }
                } else if (demandEntity != null && activity_type == 2) {
                    //把状态变为隐藏或者显示状态
                    if (demandEntity.getStatus() == 100) {
                        // The status is flipped on the entity before the request so that update
                        // sends the new value, and update's error callback flips it back. For
                        // example, 100 becomes 101 here, and a failed request restores 100.
                        demandEntity.setStatus(101);
                    } else {
                        demandEntity.setStatus(100);
                    }
                    update(demandEntity);
                }
                break;
            case R.id.header_img:
                if (demandEntity != null) {
                    //分享出去
                    showShare();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a like for this demand with type 203 and to_type 204, using the current user's id and
     * role. On success the local is_collect becomes 100 and the label switches to marked; on error
     * the server message is shown and nothing changes.
     */
    private void collection() {
        Like like = new Like();
        like.setUid(ContextParameter.getUsersInfo().getId_());
        like.setType(203);
        like.setTo_type(204);
        like.setTo_id(demandEntity.getId_());
        like.setRole(ContextParameter.getUsersInfo().getRole());
        RXUtils.requestPost(this, like, "like", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                demandEntity.setIs_collect(100);
                bottomLeftText.setText(R.string.DemandDetails_mark);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(DemandDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts the whole entity to updateDemand. On success it re-reads the status and redraws the
     * left icon and label with the same mapping as init; on error it inverts the status back.
     */
    private void update(final DemandEntity entity) {
        RXUtils.requestPost(this, entity, "updateDemand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response r) {
                // When entity is still demandEntity this assignment changes nothing. It matters
                // only if getDemand replaced demandEntity while the request was pending.
                demandEntity.setStatus(entity.getStatus());
                if (demandEntity.getStatus() == 100) {
                    bottomLeftText.setCompoundDrawables(hideEye, null, null, null);
                    bottomLeftText.setText(R.string.hide);
                } else {
                    bottomLeftText.setCompoundDrawables(eye, null, null, null);
                    bottomLeftText.setText(R.string.show);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // This undoes the flip made in onViewClicked. The label was never changed, so it
                // already matches the restored value.
                entity.setStatus(entity.getStatus() == 100 ? 101 : 100);
            }
        });
    }

    /**
     * Sends a dislike for this demand with to_type 204 and no type. On success is_collect becomes
     * 101 and the label switches to not-marked; errors show the server message.
     */
    private void dislikes() {
        DisLike disLike = new DisLike();
        disLike.setRole(ContextParameter.getUsersInfo().getRole());
        disLike.setTo_id(demandEntity.getId_());
        disLike.setTo_type(204);
        disLike.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, disLike, "dislike", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                demandEntity.setIs_collect(101);
                bottomLeftText.setText(R.string.DemandDetails_not_mark);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(DemandDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Fetches fresh details by demand id and current user id. Only the success path is handled
     * here: the response data replaces demandEntity and init redraws the page.
     */
    private void getDemand() {
        RXUtils.request(
                DemandDetailsActivity.this,
                new Class[]{Object.class, Object.class},
                new Object[]{demandEntity.getId_(), ContextParameter.getUsersInfo().getId_()},
                "getDemandDetails",
                new SupportSubscriber<Response<DemandEntity>>() {
                    @Override
                    public void onNext(Response<DemandEntity> response) {
                        // If the response data is null, demandEntity becomes null and init skips
                        // every view update.
                        demandEntity = response.getData();
                        init();
                    }
                });
    }

    /**
     * Shows the loading dialog, then sends a greeting from the current user to the demand's
     * poster. The message is the saved "greet" preference, or def_greet when that is empty; both
     * callbacks dismiss the dialog.
     */
    private void greet() {
        loadingDialog.show();
        Greet greet = new Greet();
        greet.setUid(ContextParameter.getUsersInfo().getId_());
        greet.setTo_uid(demandEntity.getUid());
        String mes = PreferenceUtil.getString(DemandDetailsActivity.this, "greet");
        if (StringUtils.isEmpty(mes)) {
            mes = getString(R.string.def_greet);
        }
        greet.setMessage(mes);
        RXUtils.requestPost(
                DemandDetailsActivity.this,
                greet,
                "greet",
                new SupportSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        loadingDialog.dismiss();
                        // A delivered response still needs code 200 to count as sent; any other
                        // code shows the server's message.
                        if (response.getCode() == 200) {
                            T.show(DemandDetailsActivity.this, R.string.send_success, Toast.LENGTH_SHORT);
                        } else {
                            T.show(DemandDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        loadingDialog.dismiss();
                        T.show(DemandDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Builds the share link by formatting share_url with the user id, the demand id, a type code
     * and the user's invite code, then opens the OnekeyShare picker with that link as title URL,
     * text suffix, URL and site URL. The type code is "P2" for type 1, "P3" for type 2 and empty
     * otherwise.
     */
    private void showShare() {
        String type = "";
        if (demandEntity.getType() == 1) {
            type = "P2";
        } else if (demandEntity.getType() == 2) {
            type = "P3";
        }
        String url = String.format(getString(R.string.share_url)
                , "" + ContextParameter.getUsersInfo().getId_(), "" + demandEntity.getId_(), type, ContextParameter.getUsersInfo().getInvite_code());
        L.e("url_", url);
        String title = String.format(getString(R.string.xxxresume), demandEntity.getFunction());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享成功后统计分享次数
        oks.setCallback(new PlatformActionListener() {
            // Only a completed share is counted; errors and cancels are ignored.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                shareCount();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // title标题
        oks.setTitle(title);
        // titleUrl标题跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(getString(R.string.share_demand) + url);
        // url分享链接
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Reports one share of this demand with share_type 103 for the current user. The response is
     * ignored, and no error handler is overridden here.
     */
    private void shareCount() {
        ShareCount shareCount = new ShareCount();
        shareCount.setUid(ContextParameter.getUsersInfo().getId_());
        shareCount.setShare_id(demandEntity.getId_());
        shareCount.setShare_type(103);
        RXUtils.requestPost(this, shareCount, "shareCount", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {

            }
        });
    }
}
