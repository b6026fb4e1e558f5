/*
 * Manages a company's gallery of promotional images, shown in a two-column grid. getCompanyImg
 * loads the list for the current user's company and runs again after each change. Adding goes pick
 * image, fetch token, Qiniu upload, uploadCompanyImg, reload. Deleting uses the header icon twice:
 * the first tap enters selection mode and hides the add button, the second sends the adapter's
 * selected ids. list and isDelete are shared with the adapter and reset on every reload.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.CompanyImageAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.CompanyImageEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DeleteCompanyImg;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 企业宣传图页面
 */

public class CompanyImageActivity extends BaseActivity {


    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.company_img_list)
    RecyclerView companyImgList;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private File file;
    /**
     * Request code 2048 for the picker, matched in onActivityResult.
     */
    private static final int COMPRESS_REQUEST_CODE = 1024 * 2;
    private LoadingDialog loadingDialog;
    private CompanyImageAdatper adatper;
    /**
     * False while browsing and adding. The first header tap sets it, and getCompanyImg clears it
     * after each reload.
     */
    private boolean isDelete = false;
    /**
     * Shared with the adapter and refilled from the server on each load; its size enforces the
     * five-image limit.
     */
    private List<CompanyImageEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_image);
        ButterKnife.bind(this);
        headerTitle.setText(R.string.PersionalCenter_corporate_imageo);
        headerImg.setImageResource(R.mipmap.icon_delete_white);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        loadingDialog = new LoadingDialog(this);

        adatper = new CompanyImageAdatper(this);
        int w_screen = AppUtils.getWindownWight(this);
        // Each cell is half of the screen width minus 20dp, with height at 9/16 of that width.
        // Example: a 1080px screen where 20dp is 60px gives (1080-60)/2 = 510 and 510*9/16 = 286
        // after integer division.
        int layout_w = (w_screen - AppUtils.dip2px(this, 20)) / 2;
        int layout_h = layout_w * 9 / 16;
        adatper.setH(layout_h);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        companyImgList.setLayoutManager(gridLayoutManager);
        companyImgList.setAdapter(adatper);
        getCompanyImg();

    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.header_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.confrim:
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(this, perms)) {
                    // Exactly five images already stored blocks the picker. Since list only
                    // changes on reload, the count reflects the server's last answer.
                    if (list.size() == 5) {
                        T.show(this, R.string.most_five_img, Toast.LENGTH_SHORT);
                    } else {
                        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
                        Boxing.of(singleImgConfig).withIntent(this, BoxingActivity.class).start(this, COMPRESS_REQUEST_CODE);
                    }
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0,
                            perms);
                }
                break;
            case R.id.header_img:
                // In delete mode a tap collects the ids the adapter marked for deletion. With
                // nothing selected no request is sent and the screen stays in delete mode.
                if (isDelete) {
                    DeleteCompanyImg d = new DeleteCompanyImg();
                    d.setCompany_id(ContextParameter.getUsersInfo().getCompany_id());
                    List<Integer> imgs = new ArrayList<>();
                    for (CompanyImageEntity c : adatper.getDeleteList()) {
                        imgs.add(c.getId_());
                    }
                    d.setImages(imgs);
                    if (imgs.size() != 0) delete(d);
                } else {
                    // First tap only switches the adapter into selection mode; nothing is deleted
                    // yet.
                    isDelete = !isDelete;
                    confrim.setVisibility(View.GONE);
                    adatper.setDelete(isDelete);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            final ArrayList<BaseMedia> medias = Boxing.getResult(data);
            // Only a successful result with the picker's code continues. The first selected media
            // is uploaded, and the dialog stays up through the token fetch and upload.
            if (requestCode == COMPRESS_REQUEST_CODE) {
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
        // No token data means no upload, so the dialog is closed and the flow stops.
        if (entity == null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        MyApplication.uploadManager.put(file, entity.getFileName() + ".png", entity.getToken(),
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A successful upload is followed by registering the stored key with the
                        // company on the server; the gallery refreshes only after that call
                        // answers.
                        if (info.isOK()) {
                            CompanyImageEntity companyImageEntity = new CompanyImageEntity();
                            companyImageEntity.setCompany_id(ContextParameter.getUsersInfo().getCompany_id());
                            companyImageEntity.setImg(entity.getFileName() + ".png");
                            uploadCompanyImg(companyImageEntity);
                        } else {
                            T.show(CompanyImageActivity.this, R.string.upload_failed, Toast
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
                // Only a 200 response leads to the upload. A transport error dismisses the dialog.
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

    /**
     * Registers an uploaded image with the company. Any onNext triggers a reload, whatever code
     * the response carries.
     */
    private void uploadCompanyImg(CompanyImageEntity entity) {
        RXUtils.requestPost(this, entity, "uploadCompanyImg", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                getCompanyImg();
            }
        });
    }

    /**
     * Reloads the gallery for the current user's company. A response with null data leaves the
     * list and mode as they were. Otherwise the list is replaced, delete mode is reset and the add
     * button shown again.
     */
    private void getCompanyImg() {
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{ContextParameter.getUsersInfo().getCompany_id
                ()}, "getCompanyImgList", new SupportSubscriber<Response<DataList<CompanyImageEntity>>>() {
            @Override
            public void onNext(Response<DataList<CompanyImageEntity>> response) {
                if (response.getData() != null) {
                    list.clear();
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);
                    isDelete = false;
                    adatper.setDelete(isDelete);
                    confrim.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the selected ids and reloads on any onNext, which also takes the screen out of delete
     * mode.
     */
    private void delete(DeleteCompanyImg deleteCompanyImg) {
        RXUtils.requestPost(this, deleteCompanyImg, "deleteCompanyImg", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                getCompanyImg();
            }
        });
    }
}
