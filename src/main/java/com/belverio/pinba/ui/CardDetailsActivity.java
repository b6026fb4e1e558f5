/*
 * Shows one business card as a list: a header with background image, avatar, gender and
 * certification icons and nickname, followed by titled card fields. The card comes either
 * ready-made in the intent extras or, when a nonzero card_id is passed, from a getCardDetails
 * request, and init builds the screen once the entity is available. The owner can replace the
 * background: a storage permission check leads to a cropped image pick, then getToken, then upload
 * to the upload manager, then updateBg. Deleting and changing the background both post
 * RefreshCardMessage so other screens reload their card data.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.belverio.pinba.adapter.CardDetailsAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.entity.CardItemEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.evenbusMessage.RefreshCardMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.CardBg;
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

public class CardDetailsActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @BindView(R.id.card_info)
    ListView cardInfo;

    /**
     * Card header layout, inflated in onCreate with no parent and filled by init. It becomes the
     * ListView's header view, so calling init twice would add a second header.
     */
    private View view;
    /**
     * Card being shown. It is taken from the intent extra, then replaced by the server copy when
     * card_id is nonzero. init and the click handlers read it, so it must be set before they run.
     */
    private CardEntity cardEntity;
    private CardDetailsAdatper adatper;
    /**
     * Cropped image chosen in onActivityResult. It is kept so updateBg can show the local file
     * right after the server accepts it, without downloading it again.
     */
    private File file;
    /**
     * One loading dialog shared by the card fetch, the background upload and the delete request.
     * Their callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Nonzero means the card is loaded from the server by id and shown read-only, with no
     * background picker and no delete icon.
     */
    private long card_id;

    /**
     * Background image and its picker button from the header layout. Both are set in init, and bg
     * is reloaded after a successful updateBg.
     */
    ImageView bg;
    ImageView addPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerImg.setImageResource(R.mipmap.icon_delete_white);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // Both extras are read here. With a nonzero card_id the entity may be absent, because
        // getcard replaces it before init runs.
        cardEntity= (CardEntity) getIntent().getExtras().getSerializable("cardEntity");
        card_id=getIntent().getExtras().getLong("card_id");
        view= LayoutInflater.from(this).inflate(R.layout.item_card_details_header,null);
        loadingDialog=new LoadingDialog(this);
        // With an id, init waits for getcard's response. Otherwise the passed entity is displayed
        // at once.
        if (card_id!=0) {
            loadingDialog.show();
            getcard();
        }else
            init();
    }

    private void init() {
        RelativeLayout bg_layout= view.findViewById(R.id.card_bg_layout);
        bg=view.findViewById(R.id.card_bg);
        addPic=view.findViewById(R.id.add_bg);
        ImageView userImg=view.findViewById(R.id.user_img);
        ImageView sex=view.findViewById(R.id.sex);
        ImageView certificates=view.findViewById(R.id.certificates);
        TextView nickName=view.findViewById(R.id.nick_name);
        if (card_id!=0){
            addPic.setVisibility(View.GONE);
        }
        // The delete icon shows only to the card's owner, and only when the card came from the
        // intent rather than by id.
        if (cardEntity.getUid()== ContextParameter.getUsersInfo().getId_()&&card_id==0){
            headerImg.setVisibility(View.VISIBLE);
        }else {
            headerImg.setVisibility(View.GONE);
        }
        // Header height keeps a 16:9 ratio of the window width using integer arithmetic. For
        // example, a width of 1080 gives 1080*9/16 = 607 pixels.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(AppUtils.getWindownWight(this), AppUtils.getWindownWight(this)*9/16);
        bg_layout.setLayoutParams(params);
        addPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading storage is needed before the picker opens. If it is missing,
                // EasyPermissions asks for it with request code 0.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(CardDetailsActivity.this, perms)) {
                    choisePortrait();
                } else {
                    EasyPermissions.requestPermissions(CardDetailsActivity.this, getResources().getString(R.string.permissions), 0, perms);
                }
            }
        });
        // A card with no background URL falls back to the theme colour from AppUtils.
        if (StringUtils.isEmpty(cardEntity.getBg_img())){
            bg.setBackgroundColor(AppUtils.getColor(this));
        }else {
            GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(cardEntity.getBg_img()).into(bg);
        }
        // The avatar falls back to the default male image when loading fails.
        GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_user_male).load(cardEntity.getHead_img()).into(userImg);
        // A value of 2 picks the female icon. Any other value shows the male icon.
        if (cardEntity.getSex()==2){
            //女
            sex.setImageResource(AppUtils.getIconFemale());
        }else {
            sex.setImageResource(AppUtils.getIconMale());
        }
        certificates.setImageResource(AppUtils.getIconCertified());
        // The certification badge appears only when is_proof equals exactly 100.
        if (cardEntity.getIs_proof()==100){
            certificates.setVisibility(View.VISIBLE);
        }else
            certificates.setVisibility(View.GONE);
        nickName.setText(cardEntity.getNickname());
        // The header is added before setAdapter. Titles are written into the items before the list
        // reaches the adapter, so the first draw already shows them.
        cardInfo.addHeaderView(view);
        adatper=new CardDetailsAdatper(this);
        initCardItem();
        adatper.setList(cardEntity.getRelation_list());
        cardInfo.setAdapter(adatper);
    }

    /**
     * Writes a localized title into each relation item by its position, so the server's list order
     * is the contract. A from_type of USER maps the first eight items to personal fields, and any
     * other type maps the first eleven to company fields. The list must hold at least that many
     * items; any extra items keep their own titles.
     */
    private void initCardItem() {
        if (cardEntity.getFrom_type().equals("USER")){
            for (int i=0;i<8;i++){
                CardItemEntity carditem=cardEntity.getRelation_list().get(i);
                switch (i){
                    case 0:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_function));
                        break;
                    case 1:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company));
                        break;
                    case 2:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_department));
                        break;
                    case 3:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_email));
                        break;
                    case 4:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_phone));
                        break;
                    case 5:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_location));
                        break;
                    case 6:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_light));
                        break;
                    case 7:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_work_experience));
                        break;
                }
            }
        }else {
            // For non-USER types, positions 0 to 10 are function, company, location, company size,
            // advantages, description, company email, abbreviation, website, scope and business
            // time.
            for (int i=0;i<11;i++){
                CardItemEntity carditem=cardEntity.getRelation_list().get(i);
                switch (i){
                    case 0:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_function));
                        break;
                    case 1:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company));
                        break;
                    case 2:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_location));
                        break;
                    case 3:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company_size));
                        break;
                    case 4:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_unique_advantages));
                        break;
                    case 5:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_description));
                        break;
                    case 6:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_company_email));
                        break;
                    case 7:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_abbreviation));
                        break;
                    case 8:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_website));
                        break;
                    case 9:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_scope));
                        break;
                    case 10:
                        carditem.setTitle(getResources().getString(R.string.EditCardActivity_business_time));
                        break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick is handled. Request code 1 matches the start call in
        // choisePortrait, and single-image crop mode yields one media, taken from index 0.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<BaseMedia> medias = Boxing.getResult(data);
            switch (requestCode) {
                case 1:
                    BaseMedia baseMedia = medias.get(0);
                    file = new File(baseMedia.getPath());
                    // The dialog stays up from the token request until the upload completes.
                    loadingDialog.show();
                    getToken();
                    break;
            }
        }
    }

    /**
     * First step of the background change: fetches an upload token and file name and hands them to
     * upload. Only a 200 code continues the chain.
     */
    private void getToken() {
        RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
            @Override
            public void onNext(Response<FileTokenEntity> response) {
                if (response.getCode() == 200) {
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

    /**
     * Sends the cropped file under the server-given name plus .png; for example, a name abc
     * becomes key abc.png. On success it stores that same key as the card's bg_img through
     * updateBg. A null token entity just closes the dialog.
     */
    private void upload(final FileTokenEntity entity) {
        if (entity == null) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
        } else {
            MyApplication.uploadManager.put(file, entity.getFileName()+".png", entity.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The dialog closes whatever the upload outcome, before any follow-up request
                    // starts.
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    if (info.isOK()) {
                        // The request carries the current user's id and this card's id, tying the
                        // new background key to this card.
                        CardBg cardBg=new CardBg();
                        cardBg.setUid(ContextParameter.getUsersInfo().getId_());
                        cardBg.setId_(cardEntity.getId_());
                        cardBg.setBg_img(entity.getFileName()+".png");
                        updateBg(cardBg);
                    } else {
                        T.show(CardDetailsActivity.this,R.string.upload_failed,Toast.LENGTH_SHORT);
                    }
                }
            }, null);
        }
    }

    /**
     * Final step: records the uploaded key on the card. On 200 the local file is shown in bg and
     * RefreshCardMessage tells listeners the card changed; otherwise the server message is shown
     * as a toast.
     */
    private void updateBg(CardBg cardBg) {
        RXUtils.requestPost(this, cardBg, "updateCardBg", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                if (response.getCode() == 200) {
                    GlideApp.with(CardDetailsActivity.this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).load(file).into(bg);
                    EventBus.getDefault().post(new RefreshCardMessage());
                } else {
                    T.show(CardDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                T.show(CardDetailsActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Opens the Boxing picker for one image with cropping. The crop is written to a new PNG in
     * Boxing's cache directory, named by the current time in milliseconds. Without a cache
     * directory the picker is not opened and a storage notice is shown instead.
     */
    private void choisePortrait() {
        MyApplication.getAppliation().setCropType(2);
        final String cachePath = BoxingFileHelper.getCacheDir(this);
        if (TextUtils.isEmpty(cachePath)) {
            Toast.makeText(this, R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
        } else {
            Uri destUri = new Uri.Builder()
                    .scheme("file")
                    .appendPath(cachePath)
                    .appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis()))
                    .build();
            BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG)
                    .withCropOption(new BoxingCropOption(destUri))
                    ;
            // Request code 1 is the value onActivityResult checks for.
            Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class).start(this, 1);
        }
    }

    @OnClick({R.id.header_img, R.id.header_left_icon})
    public void onViewClicked(View id) {
        switch (id.getId()){
            case R.id.header_img:
                // Ownership is checked again here, in addition to the icon being hidden from other
                // users.
                if (cardEntity.getUid()== ContextParameter.getUsersInfo().getId_()) {
                    loadingDialog.show();
                    deleteCard();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * Deletes the card by its id, sent as a string, together with the current user id. On 200 it
     * returns to MyCardActivity; CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops
     * the screens above it. It then posts RefreshCardMessage so the list reloads.
     */
    private void deleteCard() {
        RXUtils.request(this,new Class[]{Object.class,Object.class},new Object[]{""+cardEntity.getId_(),ContextParameter.getUsersInfo().getId_()}, "deleteCards", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                if (response.getCode()==200){
                    AppUtils.toActivity(CardDetailsActivity.this,MyCardActivity.class,Intent.ACTION_VIEW,Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    EventBus.getDefault().post(new RefreshCardMessage());
                }else {
                    T.show(CardDetailsActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                T.show(CardDetailsActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Loads the card by card_id. Only a 200 response with data replaces cardEntity and builds the
     * screen; on any other outcome the list stays empty.
     */
    private void getcard() {
        RXUtils.requestGet(this, card_id+"", "getCardDetails", new SupportSubscriber<Response<CardEntity>>() {
            @Override
            public void onNext(Response<CardEntity> response) {
                loadingDialog.dismiss();
                if (response.getCode()==200){
                    if (response.getData()!=null) {
                        cardEntity = response.getData();
                        init();
                    }
                }else {
                    T.show(CardDetailsActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(CardDetailsActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing. Once the user has chosen never to be asked again, the
        // settings dialog sends them to the app's system settings, because the in-app request can
        // no longer appear.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
