/*
 * Writes and publishes an article or a question, chosen by the "type" extra, with an optional
 * category and one optional image. A category comes back from ChoiseIndustryActivity as an
 * IndustryMessage, and a long press on it removes it. Release needs a title and content. It then
 * runs getToken, upload and topic in turn when a new local image is pending, or topic alone
 * otherwise. filePath and uploaded together record whether the image still needs uploading, so a
 * retry after a failed post does not upload it again.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.evenbusMessage.IndustryMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Img;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class WriteQuizArticleActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.add_classify)
    TextView addClassify;
    @BindView(R.id.classify1)
    TextView classify1;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.pic)
    RelativeLayout pic;
    @BindView(R.id.release)
    TextView release;
    private int type;
    /**
     * Holds the local path of the picked image until the upload succeeds, then the uploaded file's
     * key; it is null when no image was picked.
     */
    private String filePath;
    /**
     * False after a new pick and true after its upload; together with filePath it decides whether
     * release must upload first.
     */
    private boolean uploaded;
    private LoadingDialog loadingDialog;
    /**
     * Holds at most one category, because each IndustryMessage and each long press clears it
     * first.
     */
    private List<IndustryEntity> configuresEntities=new ArrayList<>();
    private List<Img> imgList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_quiz_article);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        loadingDialog=new LoadingDialog(this);
        type = getIntent().getExtras().getInt("type");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        pic.setBackgroundColor(AppUtils.getBottomLeftBtn(this));
        release.setBackgroundColor(AppUtils.getColor(this));
        // Only 104 and 105 set a title; other types keep the layout's header text. The same type
        // is also sent as the post's type in topic().
        switch (type) {
            case 104:
                headerTitle.setText(R.string.WorkFragment_write_article);
                break;
            case 105:
                headerTitle.setText(R.string.WorkFragment_quiz);
                break;
            default:
                break;
        }
    classify1.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Clears the chosen category and restores the add label; returning false leaves the
            // long press unconsumed.
            configuresEntities.clear();
            classify1.setVisibility(View.GONE);
            addClassify.setText(R.string.add_classify);
            return false;
        }
    });

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.add_classify, R.id.pic, R.id.release, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_classify:
                Bundle bundle=new Bundle();
                // Type 4 is passed to the industry chooser, whose pick arrives back through
                // onEventMainThread.
                bundle.putInt("type",4);
                AppUtils.toActivity(this,ChoiseIndustryActivity.class,bundle);
                break;
            case R.id.pic:
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Without read-storage permission the picker is not opened; the permission is
                // requested instead.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
                    // Request code 1 ties the picker result to the check in onActivityResult.
                    Boxing.of(singleImgConfig).withIntent(this, BoxingActivity.class).start(this, 1);
                } else {
                    EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
                }
                break;
            case R.id.release:
                if (!StringUtils.isEmpty(title.getText().toString())&&!StringUtils.isEmpty(content.getText().toString())) {
                    loadingDialog.show();
                    // A pending local image goes through the token and upload chain first, which
                    // calls topic() on success. With no image, or one already uploaded, topic()
                    // runs at once.
                    if (filePath != null && !uploaded)
                        getToken();
                    else
                        topic();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Boxing's result list is read only for request code 1; in single-image mode its first
            // item is the picked image.
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            if (requestCode == 1) {
                List<BaseMedia> selectedMedias = new ArrayList<>(1);
                BaseMedia media = medias.get(0);
                filePath = media.getPath();
                // A new pick resets the flag so the next release uploads it, even if an earlier
                // image was already uploaded.
                uploaded = false;
                img.setVisibility(View.VISIBLE);
                GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(new File(media.getPath())).into(img);
            }
        }
    }

    private void upload(FileTokenEntity entity) {
        // A missing token ends the chain: the dialog closes and nothing is posted.
        if (entity == null) {
            if (loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            return;
        }
        // Uploads under the key fileName plus ".png"; for example, a token fileName "abc" stores
        // the file as "abc.png".
        MyApplication.uploadManager.put(new File(filePath), entity.getFileName()+".png",entity.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The dialog closes here whatever the result, so topic() below runs without it
                // showing.
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // On failure a toast is shown, and filePath stays local with uploaded false, so
                // the next release starts again from getToken().
                if (info.isOK()) {
                    // The local path is replaced by the uploaded key, so topic() sends the key and
                    // a later release skips the upload.
                    filePath=entity.getFileName()+".png";
                    uploaded = true;
                    topic();
                } else
                    T.show(WriteQuizArticleActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT);
            }
        }, null);
    }

    private void getToken() {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {

            @Override
            public void onNext(Response<FileTokenEntity> response) {
                // Only code 200 passes a token to upload(); any other code reaching onNext starts
                // no upload.
                if (response.getCode()==200) {
                    upload(response.getData());
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }
    private void topic() {
        // When topic() runs, filePath is either null or the uploaded key, never a local path, so
        // imgList gets at most that one key. With no image the list stays empty.
        if (!StringUtils.isEmpty(filePath))
        {
            // Clearing first keeps a repeated release from adding the same image twice.
            imgList.clear();
            Img img = new Img();
            img.setImg(filePath);
            imgList.add(img);
        }
        ArticleQuizEntity articleQuizEntity=new ArticleQuizEntity();
        // Author id and role come from the logged-in user held in ContextParameter.
        articleQuizEntity.setAuthor_id(ContextParameter.getUsersInfo().getId_());
        articleQuizEntity.setAuthor_type(ContextParameter.getUsersInfo().getRole());
        articleQuizEntity.setTitle(title.getText().toString());
        articleQuizEntity.setDescription(content.getText().toString());
        articleQuizEntity.setType(type);
        // The category list holds zero or one entry.
        articleQuizEntity.setCategories(configuresEntities);
        articleQuizEntity.setImages(imgList);
        // Success closes the dialog and the screen. On an error response only the dialog closes,
        // and the screen stays open for another try.
        RXUtils.requestPost(this, articleQuizEntity, "topic", new SupportSubscriber() {
            @Override
            public void onNext(Object object) {
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }
    @Subscribe
    public void  onEventMainThread(IndustryMessage industryMessage){
        // Replacing the entry rather than adding one keeps a single category, and the label
        // switches to the update text.
        configuresEntities.clear();
        configuresEntities.add(industryMessage.getIndustryEntity());
        classify1.setVisibility(View.VISIBLE);
        classify1.setText(industryMessage.getIndustryEntity().getName());
        addClassify.setText(R.string.update_classify);
    }
}
