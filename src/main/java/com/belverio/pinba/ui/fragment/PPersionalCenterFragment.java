/*
 * Shows the signed-in user's profile summary, opens the screens behind its menu rows, and lets the
 * user replace the portrait. The screen is filled from the cached user by init, then refreshed by
 * getUserInfo, which saves the server copy and redraws; an UpdateUserInfoMessage on the EventBus
 * also redraws. Changing the portrait runs as a chain: a permission check, choisePortrait opening
 * the image picker with cropping, onActivityResult keeping the picked file, getToken fetching an
 * upload token, upload sending the file, updateUserInfo saving the new head image name, and
 * getUserInfo reloading.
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
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.ui.CollectionActivity;
import com.belverio.pinba.ui.ImprovingPersonalDataActivity;
import com.belverio.pinba.ui.InterestedActivity;
import com.belverio.pinba.ui.InvateFriendActivity;
import com.belverio.pinba.ui.MyCardActivity;
import com.belverio.pinba.ui.MyDemandActivity;
import com.belverio.pinba.ui.MyExpertiseActivity;
import com.belverio.pinba.ui.MyResumeActivity;
import com.belverio.pinba.ui.PersonalAuthenticationActivity;
import com.belverio.pinba.ui.SettingActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PPersionalCenterFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    Unbinder unbinder;
    @BindView(R.id.portrait)
    RoundImageView portrait;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.sex)
    ImageView sex;
    @BindView(R.id.certified)
    ImageView certified;
    @BindView(R.id.lights)
    TextView lights;
    /**
     * Set by init from the cached user; only the highlight count and the certification badge read
     * it.
     */
    private UserBaseInfo userBaseInfo;
    /**
     * The picked image, kept between onActivityResult and upload.
     */
    private File file;
    /**
     * Dismissed, if showing, wherever the upload chain stops.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p_persional_center, container, false);
        unbinder = ButterKnife.bind(this, view);
        headerTitle.setText(R.string.PersionalCenter_title);
        headerImg.setImageResource(R.mipmap.icon_settings);
        // Registered here and unregistered in onDestroyView, so each view gets one registration;
        // EventBus throws if the same object is registered twice.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(getContext());
        headerLayout.setBackgroundColor(AppUtils.getColor(getContext()));
        init();
        // init draws the cached values right away; getUserInfo redraws when fresher data arrives.
        getUserInfo();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void init() {
        userBaseInfo = ContextParameter.getUsersInfo();
        nickName.setText(ContextParameter.getUsersInfo().getNickname());
        location.setText(ContextParameter.getUsersInfo().getLocation());
        if (!StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()))
            GlideApp.with(getContext()).asBitmap().load(ContextParameter.getUsersInfo().getHead_img()).diskCacheStrategy(DiskCacheStrategy.ALL).into(portrait);
        // Only sex 1 and 2 set an icon; any other value leaves the image as the layout set it.
        if (ContextParameter.getUsersInfo().getSex() == 1) {
            sex.setImageResource(R.mipmap.icon_maleblue);
        } else if (ContextParameter.getUsersInfo().getSex() == 2) {
            sex.setImageResource(R.mipmap.icon_femaleblue);
        }
        // The count is the size of the highlight list, e.g. three entries give "3" followed by the
        // lights string; a null list shows "0".
        if (userBaseInfo.getLightspot() == null) {
            lights.setText("0" + getString(R.string.lights));
        } else {
            lights.setText(userBaseInfo.getLightspot().size() + getString(R.string.lights));
        }
        // Only is_proof equal to 100 shows the badge; every other value hides it.
        if (userBaseInfo.getIs_proof() == 100) {
            certified.setVisibility(View.VISIBLE);
        } else {
            certified.setVisibility(View.GONE);
        }
    }

    /**
     * The switch matches on R.id constants, and any id without a case falls to default and does
     * nothing.
     */
    @OnClick({R.id.portrait, R.id.header_img, R.id.advertisement, R.id.authentication, R.id.prop, R.id.updateInfo,
            R.id.corporate_image, R.id.card, R.id.change_company, R.id.my_demand, R.id.interested, R.id.my_resume,
            R.id.collection, R.id.inviting_friends})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.collection:
                AppUtils.toActivity(getContext(), CollectionActivity.class, bundle);
                break;
            case R.id.portrait:
                // Reading storage is needed before the picker can open; if it is missing,
                // EasyPermissions asks with request code 0 and the answer comes back through
                // onRequestPermissionsResult.
                String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    choisePortrait();
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                }
                break;
            case R.id.header_img:
                // SettingActivity receives type 2 in its bundle; every other destination gets an
                // empty bundle.
                bundle.putInt("type", 2);
                AppUtils.toActivity(getContext(), SettingActivity.class, bundle);
                break;
            case R.id.updateInfo:
                AppUtils.toActivity(getContext(), ImprovingPersonalDataActivity.class, bundle);
                break;
            case R.id.card:
                AppUtils.toActivity(getContext(), MyCardActivity.class, bundle);
                break;
            case R.id.change_company:
                AppUtils.toActivity(getContext(), MyExpertiseActivity.class, bundle);
                break;
            case R.id.my_demand:
                AppUtils.toActivity(getContext(), MyDemandActivity.class, bundle);
                break;
            case R.id.interested:
                AppUtils.toActivity(getContext(), InterestedActivity.class, bundle);
                break;
            case R.id.my_resume:
                AppUtils.toActivity(getContext(), MyResumeActivity.class, bundle);
                break;
            case R.id.inviting_friends:
                AppUtils.toActivity(getContext(), InvateFriendActivity.class, bundle);
                break;
            case R.id.authentication:
                AppUtils.toActivity(getContext(), PersonalAuthenticationActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        final ArrayList<BaseMedia> medias = Boxing.getResult(data);
        // Request code 1 is the one choisePortrait starts the picker with; only the first picked
        // item is used, since the picker runs in single-image mode.
        if (requestCode == 1) {
            List<BaseMedia> imgList = new ArrayList<>(1);
            final BaseMedia baseMedia = medias.get(0);
            file = new File(baseMedia.getPath());
            getToken();

        }
    }

    //头像选择
    private void choisePortrait() {
        // Sets the application's crop type to 1 before the picker starts.
        MyApplication.getAppliation().setCropType(1);
        final String cachePath = BoxingFileHelper.getCacheDir(getContext());
        // An empty cache path leaves nowhere to write the cropped image, so the user gets a toast
        // and no picker opens.
        if (TextUtils.isEmpty(cachePath)) {
            Toast.makeText(getContext(), R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            // The crop output goes to a file URI in the cache folder, named by the current time in
            // milliseconds plus ".png", so each pick writes a new file.
            Uri destUri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(cachePath)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                    .withCropOption(new BoxingCropOption(destUri));
            // Starting from this fragment with code 1 delivers the result to onActivityResult
            // above.
            Boxing.of(singleCropImgConfig).withIntent(getContext(), BoxingActivity.class).start(this, 1);
        }
    }

    //更新个人信息  头像
    @Subscribe
    public void onEventMainThread(UpdateUserInfoMessage message) {
        // Redraws from the cached user whenever another screen posts an UpdateUserInfoMessage.
        init();
    }

    private void upload(final FileTokenEntity fileTokenEntity) {
        // A null token ends the chain without uploading.
        if (fileTokenEntity == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // The upload key is the server-given file name plus ".png", and the same string is then
        // written to head_img, so the profile points at the uploaded object.
        MyApplication.uploadManager.put(file, fileTokenEntity.getFileName() + ".png", fileTokenEntity.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Only a successful upload moves on to saving the profile; a failure shows
                        // a toast.
                        if (info.isOK()) {
                            UserBaseInfo userBaseInfo = ContextParameter.getUsersInfo();
                            userBaseInfo.setHead_img(fileTokenEntity.getFileName() + ".png");
                            updateUserInfo(userBaseInfo);
                        } else {
                            T.show(getContext(), R.string.upload_failed, Toast.LENGTH_SHORT);
                        }
                    }
                }, null);
    }

    //   获取七牛云token
    private void getToken() {
        RXUtils.requestGet(getContext(), "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                // Any code other than 200 stops the chain here; error responses reported through
                // onResponseError close the dialog.
                if (response.getCode() == 200) {
                    upload(response.getData());
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //    获得用户信息
    private void getUserInfo() {
        // Sends only the current user's id.
        RXUtils.request(getContext(), new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_()}, "getUserInfo",
                new SupportSubscriber<Response<UserBaseInfo>>() {
                    @Override
                    public void onNext(Response<UserBaseInfo> response) {
                        // On code 200 with data, the user is saved through UserInfoSp and RongIM's
                        // cached entry for the user's rongcloud id gets the new nickname and
                        // portrait, with a null portrait URI when head_img is empty, so RongIM
                        // shows the new details.
                        if (response.getCode() == 200 && response.getData() != null) {
                            UserInfoSp.setUserInfo(response.getData());
                            //刷新缓存中的个人信息
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(response.getData().getRongcloud_id(), response.getData().getNickname(),
                                    StringUtils.isEmpty(response.getData().getHead_img()) ? null : Uri.parse(response.getData().getHead_img())));
                            // The reply can arrive after the view is destroyed, when bound fields
                            // are null, so init runs only while a view exists.
                            if (getView() != null) {
                                init();
                            }
                        }
                    }
                });
    }

    private void updateUserInfo(UserBaseInfo userBaseInfo) {
        // Posts the whole user object; on code 200 it reloads through getUserInfo so the screen
        // and the saved copy match the server.
        RXUtils.requestPost(getContext(), userBaseInfo, "updateUser",
                new SupportSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        if (response.getCode() == 200) {
                            getUserInfo();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so a dialog leading there is
        // shown; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
