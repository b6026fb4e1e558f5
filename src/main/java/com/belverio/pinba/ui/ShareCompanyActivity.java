/*
 * Shows the signed-in user's company as a shareable card and opens a share sheet for it. onCreate
 * styles the header and starts getCompany, which fetches the company for ContextParameter's user
 * company id. A 200 response stores the company in companyEntity and calls init to fill the text
 * fields, labels, photo banner and portrait. The share icon works only once companyEntity is set.
 * showShare then builds a link from the share_url format with the user id, company id, "P3" and
 * the invite code, and hands it to OnekeyShare.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.donkingliang.labels.LabelsView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.GlideImageLoader;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;

import java.util.ArrayList;
import java.util.List;

public class ShareCompanyActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.portrait)
    ImageView portrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.labels)
    LabelsView labels;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.sacle)
    TextView sacle;

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.website)
    TextView website;
    @BindView(R.id.company_descreption)
    TextView companyDescreption;
    @BindView(R.id.company_address)
    TextView companyAddress;


    @BindView(R.id.company_info)
    LinearLayout companyInfo;


    /**
     * Null until getCompany gets a 200 response; init and the share click both check it before
     * use.
     */
    private CompanyEntity companyEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_company);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.ShareCompany_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerImg.setImageResource(R.mipmap.icon_share);
        // The card stays empty until this request answers; all content is filled in its callback
        // through init.
        getCompany();
    }

    private void init() {

        // The label background is applied before the company check, so it is set even when no
        // labels are ever added.
        labels.setLabelBackgroundResource(AppUtils.getLableReadOnly());

        //初始化 user
        name.setText(ContextParameter.getUsersInfo().getNickname());
        //初始化 公司

        if (companyEntity != null) {
            companyAddress.setText(companyEntity.getLocation());
            // The banner is resized, configured and started only when there is at least one photo.
            if (companyEntity.getPhotos() != null && companyEntity.getPhotos().size() > 0) {
                // Banner width is the screen width minus its two 10dp side margins, and height
                // keeps a 16:9 ratio using integer division. Example: a 1080px screen at density 3
                // gives w = 1020 and h = 1020*9/16 = 573.
                int screen_w = AppUtils.getWindownWight(this);
                int w = screen_w - AppUtils.dip2px(this, 20);
                int h = w * 9 / 16;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
                params.setMargins(AppUtils.dip2px(this, 10), 0, AppUtils.dip2px(this, 10), 0);
                banner.setLayoutParams(params);
                banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                banner.setImageLoader(new GlideImageLoader());
                banner.setImages(companyEntity.getPhotos());
                banner.setBannerAnimation(Transformer.DepthPage);
                // Auto-play is off, so the photos change only when swiped; start is called after
                // every option has been set.
                banner.isAutoPlay(false);
                banner.setIndicatorGravity(BannerConfig.CENTER);
                banner.start();

            }

            // Each forte contributes its name as one label; a null list leaves the labels unset.
            if (companyEntity.getFortes() != null) {

                List<String> lables = new ArrayList<>();
                for (ConfiguresEntity configuresEntity : companyEntity.getFortes()) {
                    lables.add(configuresEntity.getName());
                }

                labels.setLabels(lables);
            }
            company.setText(companyEntity.getName());
            sacle.setText(companyEntity.getScale());
            website.setText(companyEntity.getWebsite());
            companyDescreption.setText(companyEntity.getDescription());
            function.setText(companyEntity.getUser_position());
            // The portrait is the user's head image from ContextParameter, not a company photo. If
            // loading fails, the default male avatar is shown.
            GlideApp.with(this).asBitmap().load(ContextParameter.getUsersInfo().getHead_img()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_user_male).into(portrait);
        }
    }

    @OnClick({R.id.header_left_icon, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                this.finish();
                break;
            case R.id.header_img:
                // Tapping share before the company has loaded does nothing.
                if (companyEntity != null) {
                    showShare();
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void showShare() {
        // share_url is a format string filled in order with the user id, the company id, the
        // literal "P3" and the invite code. The ids become strings through concatenation with an
        // empty string.
        String url = String.format(getString(R.string.share_url), "" + ContextParameter.getUsersInfo().getId_(),
                ""+companyEntity.getId_(), "P3", ContextParameter.getUsersInfo().getInvite_code());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(companyEntity.getName());
        // titleUrl 跳转链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(getString(R.string.share_company)+url);
        oks.setUrl(url);
        // Only the first photo's image is attached; with no photos the share carries no image URL.
        if (companyEntity.getPhotos() != null && companyEntity.getPhotos().size() > 0) {
            oks.setImageUrl(companyEntity.getPhotos().get(0).getImg());
        }
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    private void getCompany() {
        RXUtils.requestGet(this, "" + ContextParameter.getUsersInfo().getCompany_id(), "getCompany",
                new SupportSubscriber<Response<CompanyEntity>>() {
                    @Override
                    public void onNext(Response<CompanyEntity> response) {
                        // A response with a code other than 200 still arrives in onNext. Its
                        // message goes to T.show and companyEntity stays null.
                        if (response.getCode() == 200) {
                            companyEntity = response.getData();
                            init();
                        } else {
                            T.show(ShareCompanyActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        // The base error handling runs first, then the server message goes to
                        // T.show, and the card stays empty.
                        super.onResponseError(response);
                        T.show(ShareCompanyActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }
}
