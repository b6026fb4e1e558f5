/*
 * Runs the personal identity-verification screen: on creation it fetches the user's existing proof
 * record, and a record with status 100 or 101 is shown masked and the form stays locked. Otherwise
 * the form is editable. Tapping an image slot sets the type field, checks the storage permission
 * and opens a single-image crop picker. onActivityResult then stores the picked file for that slot
 * and calls getToken, which fetches an upload token and passes it to upload. A successful upload
 * records the stored key in front_name, back_name or in_hand_name, which cheak requires before
 * proof posts the whole form.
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
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.evenbusMessage.CertificatesMessage;
import com.belverio.pinba.evenbusMessage.CertificatesNumMessage;
import com.belverio.pinba.evenbusMessage.RealNameMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.PAuthentication;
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
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonalAuthenticationActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.front)
    ImageView front;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.in_hand)
    ImageView inHand;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.certificates)
    TextView certificates;
    @BindView(R.id.certificates_num)
    TextView certificatesNum;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Local files picked for each slot. upload reads them by slot number, and Glide loads them as
     * previews once the upload succeeds.
     */
    private File front_file, back_file, in_hand_file;
    /**
     * Slot of the image being picked (1 front, 2 back, 3 in-hand). It is shared between
     * onViewClicked, onActivityResult and getToken.
     */
    private int type;
    private LoadingDialog loadingDialog;
    /**
     * Uploaded object keys (file name plus ".png"). They stay null until the upload for that slot
     * succeeds, and cheak uses that null to refuse submission.
     */
    private String front_name, back_name, in_hand_name;
    /**
     * Selected paper type, set only by the CertificatesMessage handler. A null value makes cheak
     * fail, and its id is sent by proof.
     */
    private ConfiguresEntity configuresEntity;
    /**
     * Existing proof record from getDetails. While it is non-null, every edit and submit branch in
     * onViewClicked is skipped, so the form is read-only.
     */
    private PAuthentication pAuthentication;
    @BindView(R.id.back_layout)
    LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_authentication);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_authentication);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Registration must come before any message arrives. onDestroy unregisters it, so the
        // subscriber methods below only run while the activity is alive.
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        // Starts the record lookup right away. pAuthentication stays null until it answers, so the
        // form is editable in the meantime.
        getDetails();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows an existing record with the name and number partly hidden. The name keeps only its
     * last character, so "Alice" becomes "****e". The number keeps its first and last characters,
     * so "123456" becomes "1****6". A one-character number stays as it is, and an empty value
     * shows empty.
     */
    private void initdate() {
        // Hides the container `layout` whenever an existing record is displayed.
        layout.setVisibility(View.GONE);
        String namestr = "";
        if (!StringUtils.isEmpty(pAuthentication.getReal_name())) {
            for (int i = 0; i < pAuthentication.getReal_name().length(); i++) {
                if (i == pAuthentication.getReal_name().length() - 1)
                    namestr = namestr + pAuthentication.getReal_name().charAt(i);
                else
                    namestr = namestr + "*";
            }
        }
        name.setText(namestr);
        String num = "";
        if (!StringUtils.isEmpty(pAuthentication.getPaper_number())) {
            for (int i = 0; i < pAuthentication.getPaper_number().length(); i++) {
                if (i == pAuthentication.getPaper_number().length() - 1 || i == 0)
                    num = num + pAuthentication.getPaper_number().charAt(i);
                else
                    num = num + "*";
            }
        }
        certificatesNum.setText(num);
        certificates.setText(pAuthentication.getPaperwork_name());
    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.name_layout, R.id.certificates_layout, R.id.certificates_num_layout, R.id.front,
            R.id.in_hand, R.id.back})
    public void onViewClicked(View view) {
        // Only read access to external storage is requested; the picker reads images from the
        // device.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Shared by the edit branches. ChatEditActivity receives type 4 (name) or 5 (number)
        // together with the current text, and ConfiguresActivity receives type 7.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            // type records which image slot the picked image belongs to (1 front, 2 back, 3
            // in-hand). It is read again in onActivityResult, which hands it on to the upload.
            case R.id.front:
                if (pAuthentication == null) {
                    type = 1;
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        //已经打开权限
                        choisePortrait();
                    } else {
                        //没有打开相关权限、申请权限
                        EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                    }
                }
                break;
            case R.id.back:
                if (pAuthentication == null) {
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        //已经打开权限
                        choisePortrait();
                    } else {
                        //没有打开相关权限、申请权限
                        EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                    }
                    type = 2;
                }
                break;
            case R.id.in_hand:
                if (pAuthentication == null) {
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        //已经打开权限
                        choisePortrait();
                    } else {
                        //没有打开相关权限、申请权限
                        EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                    }
                    type = 3;
                }
                break;
            case R.id.confrim:
                // cheak runs only on an editable form, and proof is sent only when every required
                // field and upload is present.
                if (pAuthentication == null)
                    if (cheak())
                        proof();
                break;
            case R.id.name_layout:
                if (pAuthentication == null) {
                    bundle.putInt("type", 4);
                    bundle.putString("str", name.getText().toString());
                    AppUtils.toActivity(this, ChatEditActivity.class, bundle);
                }
                break;
            case R.id.certificates_layout:
                if (pAuthentication == null) {
                    bundle.putInt("type", 7);
                    AppUtils.toActivity(this, ConfiguresActivity.class, bundle);
                }
                break;
            case R.id.certificates_num_layout:
                if (pAuthentication == null) {
                    bundle.putInt("type", 5);
                    bundle.putString("str", certificatesNum.getText().toString());
                    AppUtils.toActivity(this, ChatEditActivity.class, bundle);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) leaves all slots unchanged and starts
        // no upload.
        if (resultCode == Activity.RESULT_OK) {
            List<BaseMedia> medias = Boxing.getResult(data);
            // Request code 1 matches the one passed to start in choisePortrait.
            if (requestCode == 1) {
                ArrayList<String> matrix = new ArrayList<>(1);
                // The picker runs in single-image mode, so only the first result is used.
                BaseMedia baseMedia = medias.get(0);
                switch (type) {
                    case 1:
                        front_file = new File(baseMedia.getPath());
                        break;
                    case 2:
                        back_file = new File(baseMedia.getPath());
                        break;
                    case 3:
                        in_hand_file = new File(baseMedia.getPath());
                        break;
                }
                // Passes the current slot on, so the upload completion writes to that slot even if
                // type changes while the request is in flight.
                getToken(type);
            }
        }
    }

    /**
     * Opens the picker with a crop step whose output goes to a new file in the picker's cache
     * directory. The file name is the current time in milliseconds plus ".png", so repeated picks
     * get different names.
     */
    private void choisePortrait() {
        String path;
        // The application-level crop type is set to 1 before every launch of the picker.
        MyApplication.getAppliation().setCropType(1);
        path = BoxingFileHelper.getCacheDir(this);
        // An empty cache path means there is nowhere to write the crop; a toast is shown and the
        // picker is not opened.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(path)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                    .withCropOption(new BoxingCropOption(uri));
            Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class).start(this, 1);
        }
    }

    /**
     * Puts the name carried by the message into the name field, which cheak and proof then read.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(RealNameMessage message) {
        name.setText(message.getName());
    }

    /**
     * Keeps the chosen paper type for cheak and proof. For id 3602 the back-image row is hidden,
     * and cheak then does not require back_name.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CertificatesMessage message) {
        configuresEntity = message.getConfiguresEntity();
        certificates.setText(message.getConfiguresEntity().getName());
        if (configuresEntity.getId() == 3602)
            backLayout.setVisibility(View.GONE);
        else
            backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the number carried by the message into the number field, which cheak and proof then
     * read.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(CertificatesNumMessage message) {
        certificatesNum.setText(message.getNum());
    }

    /**
     * Uploads the slot's file under the token's file name plus ".png". A null entity only closes
     * the loading dialog. A slot outside 1 to 3 leaves file null.
     */
    private void upload(FileTokenEntity entity, final int slot) {
        if (entity == null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        } else {
            File file = null;
            switch (slot) {
                case 1:
                    file = front_file;
                    break;
                case 2:
                    file = back_file;
                    break;
                case 3:
                    file = in_hand_file;
                    break;
            }
            // The same key string is stored in the slot's *_name on success, so the submitted form
            // names exactly the uploaded object.
            MyApplication.uploadManager.put(file, entity.getFileName() + ".png", entity.getToken(),
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // The dialog is closed whether the upload succeeds or fails; on
                            // failure the slot's name stays as it was and a toast is shown.
                            if (loadingDialog.isShowing())
                                loadingDialog.dismiss();
                            if (info.isOK()) {
                                // The slot is the one that was current when the upload started.
                                switch (slot) {
                                    case 1:
                                        front_name = entity.getFileName() + ".png";
                                        GlideApp.with(PersonalAuthenticationActivity.this)
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .load(front_file)
                                                .into(front);
                                        break;
                                    case 2:
                                        back_name = entity.getFileName() + ".png";
                                        GlideApp.with(PersonalAuthenticationActivity.this)
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .load(back_file)
                                                .into(back);
                                        break;
                                    case 3:
                                        in_hand_name = entity.getFileName() + ".png";
                                        GlideApp.with(PersonalAuthenticationActivity.this)
                                                .asBitmap()
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .load(in_hand_file)
                                                .into(inHand);
                                        break;
                                }
                            } else {
                                T.show(PersonalAuthenticationActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    }, null);
        }
    }

    /**
     * Fetches an upload token and then calls upload for the given slot. A reply whose code is not
     * 200 does not call upload.
     */
    private void getToken(final int slot) {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                if (response.getCode() == 200)
                    upload(response.getData(), slot);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // On a request error, an open loading dialog is closed so it does not stay on
                // screen.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty: a grant does not open the picker, so the user taps the slot again to pick.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a permanent denial the system no longer prompts, so the app settings dialog is
        // shown instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Returns true only when the name, number, paper type and the required uploads are all
     * present. For paper id 3602 only the front and in-hand uploads are required; other types also
     * need back_name. A null configuresEntity goes to the second branch and fails there.
     */
    private boolean cheak() {
        if (configuresEntity != null && configuresEntity.getId() == 3602) {
            if (!StringUtils.isEmpty(name.getText().toString()) && configuresEntity != null && !StringUtils.isEmpty(certificatesNum.getText().toString())
                    && front_name != null && in_hand_name != null) {
                return true;
            } else {
                return false;
            }
        } else {
            if (!StringUtils.isEmpty(name.getText().toString()) && configuresEntity != null && !StringUtils.isEmpty(certificatesNum.getText().toString())
                    && back_name != null && front_name != null && in_hand_name != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Posts the form with the uploaded keys and the paper id. back_name may be null for paper id
     * 3602. A 200 reply shows a toast and closes the screen; any other reply shows its message and
     * leaves the form as it is.
     */
    private void proof() {
        loadingDialog.show();
        PAuthentication p = new PAuthentication();
        p.setUid(ContextParameter.getUsersInfo().getId_());
        p.setReal_name(name.getText().toString());
        p.setImg_back(back_name);
        p.setImg_front(front_name);
        p.setImg_hold(in_hand_name);
        p.setPaper_number(certificatesNum.getText().toString());
        p.setPaper_id(configuresEntity.getId());
        RXUtils.requestPost(this, p, "personalProof", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (response.getCode() == 200) {
                    T.show(PersonalAuthenticationActivity.this, R.string.post_success, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    T.show(PersonalAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                T.show(PersonalAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Looks up the user's proof record by user id. Status 100 shows a notice dialog and the masked
     * record, and status 101 shows only the masked record. Any other status resets pAuthentication
     * to null, so the form stays editable. A reply whose code is not 200 also leaves it editable.
     */
    private void getDetails() {
        loadingDialog.show();
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getId_()}, "getUserProofDetail", new SupportSubscriber<Response<PAuthentication>>() {
            @Override
            public void onNext(Response<PAuthentication> response) {
                loadingDialog.dismiss();
                if (response.getCode() == 200) {
                    pAuthentication = response.getData();
                    if (pAuthentication.getStatus() == 100) {
                        AlertDialog dialog = new AlertDialog.Builder(PersonalAuthenticationActivity.this).setTitle(R.string.remain).setMessage(R.string.authentication_on_the_march)
                                .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.show();
                        initdate();
                    } else if (pAuthentication.getStatus() == 101) {
                        initdate();
                    } else {
                        pAuthentication = null;
                    }
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(PersonalAuthenticationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
