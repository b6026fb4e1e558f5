/*
 * Sets up process-wide services when the app starts and holds shared state that other code reads
 * through static fields and accessors. onCreate runs the setup in a fixed order: crash handling,
 * the static instance, a token request, the per-user database, uploads, image picking and
 * cropping, instant messaging, speech, and then the UI language. The messaging listeners turn
 * incoming contact, greeting and lock messages into database rows, EventBus posts or a logout.
 * They also route conversation clicks to detail screens. The crop aspect ratio is read from
 * cropType each time a crop starts, so callers set it before opening the picker.
 */
package com.belverio.pinba.application;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bumptech.glide.Glide;
import com.iflytek.cloud.SpeechUtility;
import com.mob.MobSDK;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.UploadManager;
import com.yalantis.ucrop.UCrop;
import com.belverio.pinba.entity.FriendsRequestEntity;
import com.belverio.pinba.entity.GreetEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.FriendRquestMessage;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.evenbusMessage.NewGreetMessage;
import com.belverio.pinba.evenbusMessage.RefreshFriendsMessage;
import com.belverio.pinba.extension.PingbaExtensionModule;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.rongcloudMessage.CardMessage;
import com.belverio.pinba.rongcloudMessage.CardProvide;
import com.belverio.pinba.rongcloudMessage.ContactNotificationMessageProvider;
import com.belverio.pinba.rongcloudMessage.GreetMessage;
import com.belverio.pinba.rongcloudMessage.LockUserMessage;
import com.belverio.pinba.rongcloudMessage.NotifyMessage;
import com.belverio.pinba.rongcloudMessage.NotifyMessageProvider;
import com.belverio.pinba.rongcloudMessage.ResumeMessage;
import com.belverio.pinba.rongcloudMessage.ResumeProvide;
import com.belverio.pinba.rongcloudMessage.TranslateMessage;
import com.belverio.pinba.rongcloudMessage.TranslateProvide;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.ChoiceGroupMmberActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.NewFriendsActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UncaughtException;
import com.belverio.pinba.utils.UserUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.push.RongPushClient;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;


/**
 * Acts as its own DbUpgradeListener, so the database config built in setDB hands schema upgrades
 * back to this instance's onUpgrade.
 */
public class MyApplication extends MultiDexApplication implements DbManager.DbUpgradeListener {
    /**
     * Assigned in onCreate before getToken runs; until then getAppliation returns null.
     */
    public static MyApplication mAppliation;
    /**
     * Built by initQiNiu during onCreate, so it is null until that step has run.
     */
    public static UploadManager uploadManager;  //七牛上传静态变量
    /**
     * Prefix of the database name; setDB appends the saved phone number, so each phone number gets
     * its own database file.
     */
    public static String DB_NAME = "pinba";
    public static int DB_VERSON = 1;
    private String token;//全局token
    /**
     * Stays null until setDB finds a saved phone number; the message listener in initRongCloud
     * writes friend requests, greetings and deletions through it.
     */
    public static DbManager dbManager;
    public static DbManager.DaoConfig daoConfig;
    public boolean alreadyInit = false;
    /**
     * Read by onStartCrop at the start of every crop; any value other than 1, 2 or 3 sets no fixed
     * ratio at all.
     */
    private int cropType = 1; //1为1:1, 2为16:9, 3为4:3
    private boolean isConnect = false;
    /**
     * Appended after "appid=" to build the parameter string that initxf passes to SpeechUtility.
     */
    private String xf_appid = "YOUR_XF_APPID";


    @Override
    public void onCreate() {
        super.onCreate();
        //初始化MobSDK
        MobSDK.init(this);
        //获取异常处理实例并初始化
        UncaughtException mUncaughtException = UncaughtException.getInstance();
        // The context is given to the handler before init is called on it.
        mUncaughtException.setContext(this);
        mUncaughtException.init();
        // Set before getToken, which reaches the instance through getAppliation rather than
        // through this.
        mAppliation = this;
        getToken();//获取全局Token
        // Runs before initRongCloud because the receive listener registered there saves and
        // deletes rows through dbManager.
        setDB();//设置DB
        initQiNiu();//初始化七牛上传配置
        initUcrop();//初始化上传图片
        initRongCloud();
        initxf();//讯飞语音
        initLanguage();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext is the earliest hook, so classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this); // 这行代码必须，启动 multidex
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored language after a system configuration change, so the locale chosen
        // in the app is set again on the resources.
        initLanguage();
    }

    //多语言切换
    private void initLanguage() {
        // 获得res资源对象
        Resources resources = getResources();
        // 获得设置对象
        Configuration config = resources.getConfiguration();
        // 获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics dm = resources.getDisplayMetrics();

        // The stored language type picks the locale: "en" gives English, and any other non-blank
        // value gives Simplified Chinese. A blank value pushes the current configuration back
        // unchanged.
        if (!StringUtils.isBlank(ContextParameter.getLanguage().getLanguageType())) {
            if (ContextParameter.getLanguage().getLanguageType().equals("en")) {
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config, dm);
            } else {
                config.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(config, dm);
            }

        } else {
            resources.updateConfiguration(config, dm);
        }
    }

    private void initxf() {
        SpeechUtility.createUtility(MyApplication.this, "appid=" + xf_appid);
    }

    private void initRongCloud() {
        // Push registration comes before RongIM.init, and every listener and message type below is
        // registered only after init.
        RongPushClient.registerHWPush(this);
        RongIM.init(this);
        // Called for each incoming message. It acts on three content types and ignores the rest,
        // and every path returns false.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(Message message, int i) {
                MessageContent messageContent = message.getContent();
                L.e("message", "------------------");

                if (messageContent instanceof ContactNotificationMessage) {
                    ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
                    L.e("message", contactNotificationMessage.getOperation());
                    //收到对方发来的好友邀请的回调事件
                    if (contactNotificationMessage.getOperation().equals("Request")) {
                        //保存对方信息
                        FriendsRequestEntity friendsRequestEntity = new FriendsRequestEntity();
                        friendsRequestEntity.setRong_id(contactNotificationMessage.getUserInfo().getUserId());
                        friendsRequestEntity.setNick_name(contactNotificationMessage.getUserInfo().getName());
                        friendsRequestEntity.setPortrait(contactNotificationMessage.getUserInfo().getPortraitUri().toString());
                        // If NewFriendsActivity is already on top, the request is stored as read,
                        // so it does not show as a new request; otherwise is_read keeps the
                        // entity's default value.
                        if (isTopActivity("NewFriendsActivity")) {
                            friendsRequestEntity.setIs_read(1);
                        }
                        try {
                            // The EventBus post happens only after a successful save; a
                            // DbException skips the post and is just printed.
                            dbManager.saveOrUpdate(friendsRequestEntity);
                            EventBus.getDefault().post(new FriendRquestMessage());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    //收到对方同意加自己为好友的回调事件
                    else if (contactNotificationMessage.getOperation().equals("AcceptResponse")) {
                        //刷新好友列表界面
                        EventBus.getDefault().post(new FriendsAcceptMessage());
                    }
                    //收到对方删除自己的回调
                    else if (contactNotificationMessage.getOperation().equals("delete")) {
                        //删除本地好友信息
                        try {
                            // Removes every stored friend row whose relation_rongcloud_id equals
                            // the sender's user id, then posts a refresh. On DbException neither
                            // the refresh post nor a retry happens.
                            dbManager.delete(RongUsersEntity.class, WhereBuilder.b("relation_rongcloud_id", "=", contactNotificationMessage.getUserInfo().getUserId()));
                            //刷新好友列表界面
                            EventBus.getDefault().post(new RefreshFriendsMessage());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (messageContent instanceof GreetMessage) {
                    GreetMessage greetMessage = (GreetMessage) messageContent;
                    GreetEntity greetEntity = new GreetEntity();
                    greetEntity.setMessage(greetMessage.getMessage());
                    greetEntity.setHeader_img(greetMessage.getUserInfo().getPortraitUri().toString());
                    greetEntity.setName(greetMessage.getUserInfo().getName());
                    greetEntity.setRongid(greetMessage.getUserInfo().getUserId());
                    // Stamped with the local time of receipt in milliseconds.
                    greetEntity.setTime(System.currentTimeMillis());
                    try {
                        // As with friend requests, the NewGreetMessage post depends on the save
                        // succeeding.
                        dbManager.saveOrUpdate(greetEntity);
                        EventBus.getDefault().post(new NewGreetMessage());
                    } catch (DbException d) {
                        d.printStackTrace();
                    }
                } else if (messageContent instanceof LockUserMessage) {
                    // An account lock message logs the current user out directly from the receive
                    // listener.
                    UserUtils.loginOut(getApplicationContext());
                }


                return false;
            }
        });

        RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
            @Override
            public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                return false;
            }

            @Override
            public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                return false;
            }

            @Override
            public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                // Only NotifyMessage and ContactNotificationMessage conversations set result to
                // true; any other content returns false.
                boolean result = false;
                MessageContent messageContent = uiConversation.getMessageContent();
                if (messageContent instanceof NotifyMessage) {
                    NotifyMessage notifyMessage = (NotifyMessage) messageContent;
                    Bundle bundle = new Bundle();
                    // to_type picks the screen. 102 opens PersonnalDetailsActivity with the id
                    // under "id_", 103 opens ExpertDetailsActivity under "id", and 104 and 105
                    // both open ArticleOrQuizDetailsActivity under "id". Any other type opens
                    // nothing but still clears unread status and returns true.
                    switch (notifyMessage.getTo_type()) {
                        case 102:
                            bundle.putLong("id_", notifyMessage.getTo_id());
                            AppUtils.toActivity(getApplicationContext(), PersonnalDetailsActivity.class, bundle);
                            break;
                        case 103:
                            bundle.putLong("id", notifyMessage.getTo_id());
                            AppUtils.toActivity(getApplicationContext(), ExpertDetailsActivity.class, bundle);
                            break;
                        case 104:
                        case 105:
                            bundle.putLong("id", notifyMessage.getTo_id());
                            AppUtils.toActivity(getApplicationContext(), ArticleOrQuizDetailsActivity.class, bundle);
                            break;
                        default:
                            break;
                    }
                    //设置消息已读
                    RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationSenderId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    result = true;
                } else if (messageContent instanceof ContactNotificationMessage) {
                    // Contact notifications always open the new-friends list, then clear that
                    // conversation's unread status the same way.
                    AppUtils.toActivity(getApplicationContext(), NewFriendsActivity.class);
                    RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationSenderId(), new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    result = true;
                }
                return result;
            }
        });
        //输入@时跳转到群成员选择界面（type为2）
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public boolean onMentionedInput(Conversation.ConversationType conversationType, String s) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("id", s);
                // Opens the member picker with type 2 and the conversation target id s, and
                // returns true in every case.
                AppUtils.toActivity(getApplicationContext(), ChoiceGroupMmberActivity.class, bundle);
                return true;
            }
        });

        //自定义扩展栏
        try {
            // Swaps the stock DefaultExtensionModule for the custom extension module. If the list
            // is null or holds no default module, nothing is unregistered or registered.
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            IExtensionModule defaultModule = null;
            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    if (module instanceof DefaultExtensionModule) {
                        defaultModule = module;
                        break;
                    }
                }
                if (defaultModule != null) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                    RongExtensionManager.getInstance().registerExtensionModule(new PingbaExtensionModule());
                }
            }
            //地址相关
            RongIM.getInstance();
            RongIM.setLocationProvider(new RongIM.LocationProvider() {
                @Override
                public void onStartLocation(Context context, LocationCallback locationCallback) {
                }
            });
            //注册翻译消息
            RongIM.registerMessageType(TranslateMessage.class);
            // Each custom content class is registered as a message type, and those with a provider
            // also get a display template. ContactNotificationMessage gets only a template, while
            // GreetMessage and LockUserMessage get only a type.
            RongIM.registerMessageTemplate(new TranslateProvide());
            //注册名片消息
            RongIM.registerMessageType(CardMessage.class);
            RongIM.registerMessageTemplate(new CardProvide());
            //注册简历消息
            RongIM.registerMessageType(ResumeMessage.class);
            RongIM.registerMessageTemplate(new ResumeProvide());
            RongIM.registerMessageTemplate(new ContactNotificationMessageProvider());
            //注册打招呼消息及通知消息
            RongIM.registerMessageType(GreetMessage.class);
            RongIM.registerMessageType(NotifyMessage.class);
            RongIM.registerMessageTemplate(new NotifyMessageProvider());
            //注册账户封停消息
            RongIM.registerMessageType(LockUserMessage.class);

        } catch (Exception e) {
            // An exception here aborts the remaining registrations in this block but does not stop
            // startup.
            e.printStackTrace();
        }


    }


    /**
     * Returns null if called before onCreate has assigned the instance.
     */
    public static MyApplication getAppliation() {
        return mAppliation;
    }

    private void initUcrop() {

        BoxingMediaLoader.getInstance().init(new IBoxingMediaLoader() {
            @Override
            public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
                String path = "file://" + absPath;
                try {
                    // An IllegalArgumentException from Glide is swallowed, so a failed load leaves
                    // the view as it was.
                    Glide.with(img.getContext()).load(path).into(img);
                } catch (IllegalArgumentException e) {
                }
            }

            @Override
            public void displayRaw(@NonNull ImageView img, @NonNull String absPath, int width, int height, IBoxingCallback callback) {

            }

        });
        BoxingCrop.getInstance().init(new IBoxingCrop() {
            @Override
            public void onStartCrop(Context context, Fragment frgment, @NonNull BoxingCropOption cropConfig, @NonNull String path, int requestCode) {
                // Wraps the picked path in a file-scheme URI to use as the crop source.
                Uri uri = new Uri.Builder()
                        .scheme("file")
                        .appendPath(path)
                        .build();
                UCrop.Options crop = new UCrop.Options();
                crop.setToolbarColor(AppUtils.getColor(MyApplication.this));
                crop.setStatusBarColor(AppUtils.getColor(MyApplication.this));
                // Bottom controls are hidden and free-style cropping is off, so the user cannot
                // change the ratio chosen below.
                crop.setHideBottomControls(true);
                crop.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                // Output is JPEG at quality 100, capped to the maximum width and height given in
                // the Boxing crop option.
                crop.setCompressionQuality(100);
                crop.setFreeStyleCropEnabled(false);
                crop.withMaxResultSize(cropConfig.getMaxWidth(), cropConfig.getMaxHeight());
                // Example: after setCropType(2) the next crop opens at 16:9. With cropType 0 or 4
                // no branch matches, no aspect ratio is set, and UCrop's default applies.
                if (cropType == 1) {
                    crop.withAspectRatio(1, 1);
                } else if (cropType == 2) {
                    crop.withAspectRatio(16, 9);
                } else if (cropType == 3) {
                    crop.withAspectRatio(4, 3);
                }
                // The cropped image goes to the option's destination, and the result comes back to
                // the given fragment under requestCode.
                UCrop.of(uri, cropConfig.getDestination())
                        .withOptions(crop)
                        .start(context, frgment, requestCode);
            }

            @Override
            public Uri onCropFinish(int resultCode, Intent data) {
                // Returns null when there is no result intent or UCrop reports an error in it;
                // otherwise it returns UCrop's output URI.
                Uri uri = null;
                if (data != null) {
                    final Throwable throwable = UCrop.getError(data);
                    if (throwable == null) {
                        uri = UCrop.getOutput(data);
                    }
                }
                return uri;
            }
        });
    }

    /**
     * 初始化七牛上传配置
     */
    private void initQiNiu() {
        // The scheme and authority of the upload_host string decide both HTTPS use and the single
        // fixed upload host. Only the exact scheme "http" turns HTTPS off; "https", or no scheme
        // at all (getScheme returns null), gives HTTPS.
        Uri uploadHost = Uri.parse(getString(com.belverio.pinba.R.string.upload_host));
        // Files above 1024*1024 = 1048576 bytes are sent in 512*1024 = 524288-byte chunks, so a 3
        // MiB file takes 6 chunks. A 900 KiB file goes up in a single request.
        com.qiniu.android.storage.Configuration config = new com.qiniu.android.storage.Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .useHttps(!"http".equals(uploadHost.getScheme())) // 是否使用https上传域名: https unless the setting names http
                .responseTimeout(60)          // 服务器响应超时（秒）
                .zone(new FixedZone(new String[]{uploadHost.getAuthority()})) // upload host (host:port) from settings
                .build();
        // Replaces any earlier manager each time onCreate runs.
        uploadManager = new UploadManager(config);
    }

    /**
     * 获取token并保存为X-CSRF-TOKEN
     */
    public static void getToken() {
        // Sends the getToken request with the application as context. On success the returned data
        // string is stored under X-CSRF-TOKEN in preferences, replacing any earlier value. Errors
        // are passed on to SupportSubscriber's own handling.
        RXUtils.requestGet(getAppliation(), "", "getToken", new SupportSubscriber<Response<String>>() {


            @Override
            public void onNext(Response<String> stringResponse) {
                String token = stringResponse.getData();
                PreferenceUtil.putString(getAppliation(), "X-CSRF-TOKEN", token);
            }

            @Override
            public void onResponseError(Response stringResponse) {
                super.onResponseError(stringResponse);
            }
        });
    }

    private void setDB() {
        // 强烈建议启用日志
        x.Ext.init(this);
        x.Ext.setDebug(true);
        // 创建数据库的配置
        daoConfig = new DbManager.DaoConfig()
                .setDbVersion(1) // 设置数据库版本,每次启动应用时将会检查该版本号,
                // 发现数据库版本低于这里设置的值将进行数据库升级并触发DbUpgradeListener
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // 开启WAL
                    @Override
                    public void onDbOpened(DbManager db) {
                        // Write-ahead logging is switched on every time the database is opened.
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                        // Runs once for each table the database creates.
                        L.e("JAVA", "onTableCreated：" + table.getName());
                    }
                })
                // 设置数据库升级操作
                .setDbUpgradeListener(this);
        //未保存手机号时不创建用户数据库
        if (PreferenceUtil.getString(this, "phone") != null) {
            L.e("?", "!!!!!!!!!");
            daoConfig.setDbName(DB_NAME + PreferenceUtil.getString(this, "phone"));
            dbManager = x.getDb(daoConfig);
        }
    }

    @Override
    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
    }

    /**
     * 判断指定Activity是否位于栈顶.
     *
     * @param activityName 要判断的Activity名字
     * @return true 位于栈顶 false 不在栈顶
     */
    public boolean isTopActivity(String activityName) {
        boolean isTop = false;
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task and matches its top activity's class name by
        // substring, so "NewFriendsActivity" also matches any class name that contains it.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // A null or empty task list counts as not on top.
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        if (cn.getClassName().contains(activityName)) {
            isTop = true;
        }
        return isTop;
    }

    /**
     * Returns the ratio code that the next onStartCrop call will use.
     */
    public int getCropType() {
        return cropType;
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    /**
     * A flag kept for callers; nothing in this class writes it except setConnect.
     */
    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    /**
     * alreadyInit is also a public field, so it can be changed without this setter; onCreate never
     * sets it.
     */
    public boolean isAlreadyInit() {
        return alreadyInit;
    }

    public void setAlreadyInit(boolean alreadyInit) {
        this.alreadyInit = alreadyInit;
    }
}
