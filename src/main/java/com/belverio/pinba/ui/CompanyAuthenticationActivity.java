/*
 * Lets the user submit a certification request for a company, or view one already on file.
 * onCreate reads the company from the intent and calls getDetails. If the server reports status
 * 100 or 101, cAuthentication stays set and the form is read-only. Otherwise each field is filled
 * by another activity that sends its result back as an EventBus event. The photo goes through
 * crop, token fetch and Qiniu upload, and proof submits everything once check passes.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.AllSiteEntity;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.evenbusMessage.AddressMessage;
import com.belverio.pinba.evenbusMessage.BusinessLicenseMessage;
import com.belverio.pinba.evenbusMessage.CertificatesMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.CAuthentication;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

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
 * 企业认证
 */

public class CompanyAuthenticationActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.camera)
    ImageView camera;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.certificates)
    TextView certificates;
    @BindView(R.id.business_license)
    TextView businessLicense;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Comes from the intent extra and can be replaced by a CompanyEntity event; its id keys both
     * the detail lookup and the submitted request.
     */
    private CompanyEntity companyEntity;
    /**
     * Set only by a CertificatesMessage event; its id becomes the paper id, and check fails while
     * it is null, so typed text alone never satisfies the certificate field.
     */
    private ConfiguresEntity configuresEntity;
    private AllSiteEntity allSiteEntity;
    /**
     * Non-null only when getDetails saw status 100 or 101; every editing branch and the confirm
     * branch test it for null, so a non-null value locks the whole form.
     */
    private CAuthentication cAuthentication;
    /**
     * The picked image, set in onActivityResult and read later by upload once the token arrives.
     */
    private File file;
    private LoadingDialog loadingDialog;
    /**
     * Storage key of the uploaded photo, set only after a successful upload; check requires it, so
     * nothing can be submitted before the photo upload succeeds.
     */
    private String img_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_authentication);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_enterprise_certification);
        // The launching intent must carry a CompanyEntity under the key "comapny"; it is used
        // below and in getDetails without a null check.
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("comapny");
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Registered here so the field events below reach this screen; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        name.setText(companyEntity.getName());
        // Must run after loadingDialog and companyEntity are set, because getDetails shows the
        // dialog and reads the company id.
        getDetails();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows an existing request read-only: hides layout and copies the stored location, address,
     * certificate name and a masked paper number into the views.
     */
    private void initdate() {
        layout.setVisibility(View.GONE);
        //专门用于验证的时候
        location.setText(cAuthentication.getLocationl());
        address.setText(cAuthentication.getLocation_detail());
        certificates.setText(cAuthentication.getPaperwork_name());
        String num = "";
        // Keeps the first and last characters and masks the rest. "A1234B" becomes "A****B", while
        // "AB" and "X" are shown unchanged. Empty or missing numbers give an empty string.
        if (!StringUtils.isEmpty(cAuthentication.getPaper_number())) {
            for (int i = 0; i < cAuthentication.getPaper_number().length(); i++) {
                if (i == cAuthentication.getPaper_number().length() - 1 || i == 0) {
                    num += cAuthentication.getPaper_number().charAt(i);
                } else num += "*";
            }
        }
        businessLicense.setText(num);
    }

    @OnClick({R.id.header_left_icon, R.id.name_layout, R.id.location_layout, R.id.address_layout,
            R.id.certificates_layout, R.id.business_license_layout, R.id.confrim, R.id.camera})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.confrim:
                if (cAuthentication == null) {
                    // Submission happens only when no request is on file and every field passes
                    // check.
                    if (check()) {
                        proof();
                    }
                }
                break;
            case R.id.location_layout:
                if (cAuthentication == null) {
                    // The "type" extra is read by the target activity. The chosen values come back
                    // through the onEventMainThread handlers, not through onActivityResult.
                    bundle.putInt("type", 1);
                    AppUtils.toActivity(this, CountryActivity.class, bundle);
                }
                break;
            case R.id.address_layout:
                if (cAuthentication == null) {
                    bundle.putInt("type", 7);
                    // Passes the current text so the editor opens with what is already entered.
                    bundle.putString("str", address.getText().toString());
                    AppUtils.toActivity(this, ChatEditActivity.class, bundle);
                }
                break;
            case R.id.certificates_layout:
                if (cAuthentication == null) {
                    bundle.putInt("type", 8);
                    AppUtils.toActivity(this, ConfiguresActivity.class, bundle);
                }
                break;
            case R.id.business_license_layout:
                if (cAuthentication == null) {
                    bundle.putInt("type", 8);
                    bundle.putString("str", businessLicense.getText().toString());
                    AppUtils.toActivity(this, ChatEditActivity.class, bundle);
                }
                break;
            case R.id.camera:
                if (cAuthentication == null) {
                    // Storage read permission is needed before the picker opens.
                    // onPermissionsGranted is empty, so after granting, the picker opens only on a
                    // later tap.
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        choisePortrait();
                    } else {
                        EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0,
                                perms);
                    }
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 选取头像
     */
    private void choisePortrait() {
        MyApplication.getAppliation().setCropType(1);
        String cachePath = BoxingFileHelper.getCacheDir(this);
        // An empty cache path means no place to write the cropped file, so only a toast is shown.
        if (TextUtils.isEmpty(cachePath)) {
            Toast.makeText(this, R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            Uri destUri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(cachePath)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(destUri));
            // Request code 1 must match the check in onActivityResult.
            Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class).start(this, 1);
        }
    }

    @Subscribe
    public void onEventMainThread(CompanyEntity message) {
        companyEntity = message;
        name.setText(message.getName());
    }

    @Subscribe
    public void onEventMainThread(AddressMessage message) {
        address.setText(message.getAddress());
    }

    @Subscribe
    public void onEventMainThread(CertificatesMessage message) {
        configuresEntity = message.getConfiguresEntity();
        // Stores the whole entity because proof needs its id, not just the displayed name.
        certificates.setText(message.getConfiguresEntity().getName());
    }

    @Subscribe
    public void onEventMainThread(BusinessLicenseMessage message) {
        businessLicense.setText(message.getNum());
    }

    @Subscribe
    public void onEventMainThread(AllSiteEntity message) {
        allSiteEntity = message;
        // The display text is the province name, a space, then the city name. check tests only
        // this text, not allSiteEntity.
        location.setText(allSiteEntity.getProvince().getName() + " " + allSiteEntity.getCity().getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1 continues. The first selected media becomes
        // the upload file, and the loading dialog stays up through the token fetch and upload.
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == 1) {
                ArrayList<ImageMedia> imageMedia = new ArrayList<>(1);
                final BaseMedia baseMedia = medias.get(0);
                file = new File(baseMedia.getPath());
                loadingDialog.show();
                getToken();
            }
        }
    }

    /**
     * 七牛上传图片
     */
    private void upload(final FileTokenEntity entity) {
        // No token data means nothing can be uploaded, so the dialog is closed and the flow stops.
        if (entity == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // The key is the server-supplied file name plus ".png". The same key is stored in img_name
        // on success, so the submitted image matches the uploaded object.
        MyApplication.uploadManager.put(file, entity.getFileName() + ".png", entity.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (info.isOK()) {
                            img_name = entity.getFileName() + ".png";
                            // After a successful upload the local file is shown as the preview in
                            // the camera view.
                            GlideApp.with(CompanyAuthenticationActivity.this).asBitmap().diskCacheStrategy
                                    (DiskCacheStrategy.ALL).load(file).into(camera);
                        } else {
                            T.show(CompanyAuthenticationActivity.this, R.string.upload_failed, Toast
                                    .LENGTH_SHORT);
                        }
                    }
                }, null);
    }

    /**
     * 获取七牛token
     */
    private void getToken() {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                // Only a 200 response goes on to the upload. A transport error dismisses the
                // dialog in onResponseError.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so the settings dialog is
        // offered. An ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    private boolean check() {
        // Requires a company, non-empty location, address and licence text, a certificate chosen
        // by event, and an uploaded photo. Any missing item makes confirm do nothing, without any
        // message.
        return companyEntity != null && !StringUtils.isEmpty(location.getText().toString())
                && !StringUtils.isEmpty(address.getText().toString()) && configuresEntity != null
                && !StringUtils.isEmpty(businessLicense.getText().toString()) && img_name != null;
    }

    /**
     * 提交认证
     */
    private void proof() {
        CAuthentication c = new CAuthentication();
        c.setUid(ContextParameter.getUsersInfo().getId_());
        c.setCompany_name(companyEntity.getName());
        c.setCompany_id(companyEntity.getId_());
        c.setPaper_id(configuresEntity.getId());
        // The licence text is sent as typed; masking only happens in initdate, which runs only in
        // read-only mode.
        c.setPaper_number(businessLicense.getText().toString());
        c.setLocationl(location.getText().toString());
        c.setLocation_detail(address.getText().toString());
        c.setImg_front(img_name);
        RXUtils.requestPost(this, c, "companyProof", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response r) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (r.getCode() == 200) {
                    T.show(CompanyAuthenticationActivity.this, R.string.post_success, Toast.LENGTH_SHORT);
                    // On success this returns to MainActivity. CLEAR_TOP with SINGLE_TOP brings an
                    // existing MainActivity forward and finishes the activities above it, this one
                    // included.
                    AppUtils.toActivity(CompanyAuthenticationActivity.this, MainActivity.class, Intent
                            .ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else
                    T.show(CompanyAuthenticationActivity.this, r.getMsg(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.show(CompanyAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 验证详情
     */
    private void getDetails() {
        // Loads any request already on file for this company. Status 100 shows a notice and locks
        // the form, 101 locks it silently, and any other status clears cAuthentication so the form
        // stays editable. A non-200 code leaves it null.
        loadingDialog.show();
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{companyEntity.getId_()},
                "getCompanyProofDetail", new SupportSubscriber<Response<CAuthentication>>() {
                    @Override
                    public void onNext(Response<CAuthentication> response) {
                        loadingDialog.dismiss();
                        if (response.getCode() == 200) {
                            cAuthentication = response.getData();
                            if (cAuthentication.getStatus() == 100) {
                                AlertDialog dialog = new AlertDialog.Builder(CompanyAuthenticationActivity.this)
                                        .setTitle(R.string.remain)
                                        .setMessage(R.string.authentication_on_the_march)
                                        .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                dialog.show();
                                initdate();
                            } else if (cAuthentication.getStatus() == 101) {
                                initdate();
                            } else cAuthentication = null;
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        loadingDialog.dismiss();
                    }
                });
    }
}
