/*
 * Shows the signed-in user's personal center (nickname, avatar, sex icon, and the position, name
 * and proof badge of the current company) and routes taps to other screens. onCreateView binds
 * views, registers on the default EventBus and paints from cached user data through init. It then
 * fetches the user and, when a company id is set, the company. Each reply stores its result and
 * repaints through init. Changing the avatar is a chain: storage permission, a single-image pick
 * and crop under request code 1, an upload token, a Qiniu upload, a user update and a fresh user
 * fetch, while EventBus messages from other screens re-run the user or company fetch.
 */
package com.belverio.pinba.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.FullNameMessage;
import com.belverio.pinba.evenbusMessage.NIckNameMessage;
import com.belverio.pinba.evenbusMessage.PositionMessage;
import com.belverio.pinba.evenbusMessage.SexMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.ChoiseCompanyActivity;
import com.belverio.pinba.ui.CollectionActivity;
import com.belverio.pinba.ui.CompanyImageActivity;
import com.belverio.pinba.ui.CompanyInfoActivity;
import com.belverio.pinba.ui.InterestedActivity;
import com.belverio.pinba.ui.MyCardActivity;
import com.belverio.pinba.ui.MyCompanyActivity;
import com.belverio.pinba.ui.MyDemandActivity;
import com.belverio.pinba.ui.SettingActivity;
import com.belverio.pinba.ui.ShareCompanyActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the storage request made from the portrait tap
 * reports back here through onRequestPermissionsResult.
 */
public class CPersionalCenterFragment extends Fragment implements EasyPermissions.PermissionCallbacks{
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    /**
     * Set in onCreateView and released in onDestroyView, so bound views are only usable between
     * those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.portrait)
    RoundImageView portrait;
    @BindView(R.id.sex)
    ImageView sex;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.advertisement)
    RelativeLayout advertisement;
    @BindView(R.id.coin)
    RelativeLayout coin;
    @BindView(R.id.prop)
    RelativeLayout prop;
    @BindView(R.id.updateInfo)
    TextView updateInfo;
    @BindView(R.id.corporate_image)
    TextView corporateImage;
    @BindView(R.id.card)
    TextView card;
    @BindView(R.id.change_company)
    TextView changeCompany;
    @BindView(R.id.my_demand)
    TextView myDemand;
    @BindView(R.id.interested)
    RelativeLayout interested;
    @BindView(R.id.enterprise_certification)
    RelativeLayout enterpriseCertification;
    @BindView(R.id.sharing_enterprise)
    RelativeLayout sharingEnterprise;
    @BindView(R.id.certificates)
    ImageView certificates;
    /**
     * Holds the cropped image from onActivityResult because getToken and upload run asynchronously
     * and read it later instead of taking it as an argument.
     */
    private File file;
    /**
     * Only ever dismissed in this class, and only when showing: when the token is null, when the
     * token request errors, and when the user reply arrives.
     */
    private LoadingDialog loadingDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_c_persional_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        headerTitle.setText(R.string.PersionalCenter_title);
        headerImg.setImageResource(R.mipmap.icon_settings);
        headerLayout.setBackgroundColor(AppUtils.getColor(getContext()));
        loadingDialog = new LoadingDialog(getContext());
        // Registration follows the view lifecycle and is undone in onDestroyView; keeping that
        // pairing avoids registering the same subscriber twice when the view is recreated.
        EventBus.getDefault().register(this);
        // Painting from cached data first fills the page before the network replies, which then
        // repaint it.
        init();
        getUserInfo();
        // A company id of 0 means the user has no company, so no company request is sent.
        if (ContextParameter.getUsersInfo().getCompany_id() != 0)
            getCompany();
        return view;
    }


    /**
     * Latest reply from getCompany; while it is null, init leaves the position, company name and
     * badge views untouched.
     */
    private CompanyEntity companyEntity;
    private void init() {
        nickName.setText(ContextParameter.getUsersInfo().getNickname());
        if (companyEntity != null){
            function.setText(companyEntity.getUser_position());
            company.setText(companyEntity.getName());
            // The badge shows only when is_proof is exactly 100, and any other value hides it, so
            // a repaint after a company switch also clears a stale badge.
            if (companyEntity.getIs_proof() == 100){
                certificates.setVisibility(View.VISIBLE);
            }else {
                certificates.setVisibility(View.GONE);
            }
        }
        // An empty head image keeps whatever the portrait already shows; DiskCacheStrategy.ALL has
        // Glide cache both source and transformed bitmaps on disk.
        if (!StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()))
            GlideApp.with(getContext()).asBitmap()
                    .load(ContextParameter.getUsersInfo().getHead_img())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(portrait);
        // Sex 1 shows the male icon and 2 the female icon; any other value keeps the previous
        // image.
        if (ContextParameter.getUsersInfo().getSex() == 1){
            sex.setImageResource(R.mipmap.icon_male);
        }else if (ContextParameter.getUsersInfo().getSex() == 2){
            sex.setImageResource(R.mipmap.icon_female);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops messages from starting requests for a view that is gone; replies
        // already in flight rely on the getView checks in their callbacks.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * ButterKnife looks up each listed id in the inflated view when binding, so every id here must
     * exist in the layout.
     */
    @OnClick({R.id.portrait, R.id.header_img, R.id.advertisement, R.id.coin, R.id.prop, R.id.updateInfo,
            R.id.corporate_image, R.id.card, R.id.change_company, R.id.my_demand, R.id.interested,
            R.id.enterprise_certification, R.id.sharing_enterprise, R.id.collection})
    public void onViewClicked(View view) {
        // A fresh Bundle per tap: only the company-info and switch-company cases put activity_type
        // 1 into it, and the rest pass it empty.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.collection://收藏
                AppUtils.toActivity(getContext(), CollectionActivity.class, bundle);
                break;
            case R.id.portrait://更换头像
                // With read access already granted the picker opens at once; otherwise the system
                // prompt is requested with request code 0 and the answer returns through
                // onRequestPermissionsResult.
                String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE };
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    choisePortrait();
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions),
                            0, perms);
                }
                break;
            case R.id.header_img://设置
                AppUtils.toActivity(getContext(), SettingActivity.class);
                break;
            case R.id.updateInfo://完善公司
                // Company-dependent screens are blocked with a toast and an early return while the
                // company id is 0.
                if (ContextParameter.getUsersInfo().getCompany_id() == 0){
                    T.show(getContext(),R.string.no_company_remaind,Toast.LENGTH_SHORT);
                    return;
                }
                bundle.putInt("activity_type", 1);
                AppUtils.toActivity(getContext(), CompanyInfoActivity.class, bundle);
                break;
            case R.id.corporate_image://公司形象
                if (ContextParameter.getUsersInfo().getCompany_id() == 0){
                    T.show(getContext(),R.string.no_company_remaind,Toast.LENGTH_SHORT);
                    return;
                }
                AppUtils.toActivity(getContext(), CompanyImageActivity.class, bundle);
                break;
            case R.id.card:
                AppUtils.toActivity(getContext(), MyCardActivity.class, bundle);
                break;
            case R.id.change_company://切换公司
                bundle.putInt("activity_type",1);
                AppUtils.toActivity(getContext(), MyCompanyActivity.class, bundle);
                break;
            case R.id.my_demand://我的需求
                AppUtils.toActivity(getContext(), MyDemandActivity.class, bundle);
                break;
            case R.id.interested://我感兴趣的
                AppUtils.toActivity(getContext(), InterestedActivity.class, bundle);
                break;
            case R.id.enterprise_certification://企业认证
                AppUtils.toActivity(getContext(), ChoiseCompanyActivity.class, bundle);
                break;
            case R.id.sharing_enterprise://共享企业
                AppUtils.toActivity(getContext(), ShareCompanyActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result and is ignored, leaving file as it was.
        if (resultCode == Activity.RESULT_OK){
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            // Request code 1 matches the one passed to Boxing in choisePortrait; only the first
            // media is read because the picker runs in single-image mode.
            if (requestCode == 1){
                List<String> resultList = new ArrayList<>(1);
                BaseMedia baseMedia = medias.get(0);
                file = new File(baseMedia.getPath());
                getToken();
            }
        }
    }

    /**
     * Launches the Boxing single-image picker with cropping, writing the cropped image into the
     * app's cache directory.
     */
    private void choisePortrait() {
        MyApplication.getAppliation().setCropType(1);
        String cachePath = BoxingFileHelper.getCacheDir(getContext());
        // An empty cache path means there is nowhere to write the crop, so the user is told and no
        // picker starts.
        if (TextUtils.isEmpty(cachePath)) {
            Toast.makeText(getContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            // Naming the file after the current time in milliseconds gives each crop its own name;
            // a pick at millis 1000 would write 1000.png.
            final Uri destUri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(cachePath)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(destUri));
            Boxing.of(singleCropImgConfig).withIntent(getContext(), BoxingActivity.class).start(this, 1);
        }
    }

    private void upload(final FileTokenEntity entity) {
        // Without a token there is nothing to upload, so the dialog is closed rather than left up.
        if (entity == null){
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            return;
        }
        // The object key is the server-issued file name plus ".png", and the same string becomes
        // head_img on success, so the stored avatar name matches the uploaded object; the trailing
        // null passes no upload options.
        MyApplication.uploadManager.put(file, entity.getFileName() + ".png", entity.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload only shows a toast; the cached user and the avatar stay
                        // unchanged.
                        if (info.isOK()){
                            // The cached user object is changed in place and sent whole to
                            // updateUser.
                            UserBaseInfo userBaseInfo = ContextParameter.getUsersInfo();
                            userBaseInfo.setHead_img(entity.getFileName() + ".png");
                            updateUserInfo(userBaseInfo);
                        }else {
                            T.show(getContext(),R.string.upload_failed,Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }

    private void getToken() {
        // Calls getFileToken with an empty path argument; a reply whose code is not 200 ends the
        // chain without uploading.
        RXUtils.requestGet(getContext(), "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                if (response.getCode() == 200){
                    upload(response.getData());
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    private void getUserInfo() {
        // Sends the current user's id, typed as Object, as the only argument of getUserInfo.
        RXUtils.request(getContext(), new Class[]{Object.class},
                new Object[]{ContextParameter.getUsersInfo().getId_()}, "getUserInfo", new SupportSubscriber<Response<UserBaseInfo>>() {
            @Override
            public void onNext(Response<UserBaseInfo> response) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Saving before the view check keeps the stored user current even when the reply
                // arrives after the view is destroyed.
                UserInfoSp.setUserInfo(response.getData());
                // After onDestroyView the bound views are released, so the repaint and company
                // refetch are skipped.
                if (getView() == null)
                    return;
                init();
                // The main company may have been made or changed elsewhere.
                if (ContextParameter.getUsersInfo().getCompany_id() != 0)
                    getCompany();
            }
        });
    }


    /**
     * No threadMode is given, so EventBus delivers these on the posting thread whatever the method
     * names suggest; position and full-name changes refetch the company, sex, nickname and user
     * updates refetch the user.
     */
    @Subscribe
    public void onEventMainThread(PositionMessage message){
        getCompany();
    }
    @Subscribe
    public void onEventMainThread(FullNameMessage message){
        getCompany();
    }
    @Subscribe
    public void onEventMainThread(SexMessage message){
        getUserInfo();
    }
    @Subscribe
    public void onEventMainThread(NIckNameMessage message){
        getUserInfo();
    }
    @Subscribe
    public void onEventMainThread(UpdateUserInfoMessage message){
        getUserInfo();
    }
    @Subscribe
    public void onEventMainThread(UpdateCompanyMessage message){
        getCompany();
    }
    /**
     * Passes the company id as a string path argument, for example id 42 becomes "42"; the reply
     * replaces companyEntity even when the view is gone, and the repaint runs only while it
     * exists.
     */
    private void getCompany() {
        RXUtils.requestGet(getContext(), ContextParameter.getUsersInfo().getCompany_id()+"",
                "getCompany", new SupportSubscriber<Response<CompanyEntity>>() {
            @Override
            public void onNext(Response<CompanyEntity> response) {
                companyEntity = response.getData();
                if (getView() != null)
                    init();
            }
        });
    }

    /**
     * Posts the whole user object; on code 200 the user is fetched again so the new avatar and
     * other fields are repainted from the server copy.
     */
    private void updateUserInfo(UserBaseInfo userBaseInfo) {
        RXUtils.requestPost(getContext(), userBaseInfo, "updateUser", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (response.getCode() == 200)
                    getUserInfo();
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once the user has chosen never to be asked again the system prompt no longer appears, so
        // the app settings screen is offered instead; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

}
