/*
 * Splash screen that decides where a launch goes. On the first resume since the application
 * started, it marks the application initialized and schedules start after MIN_STOP_TIME
 * milliseconds; on later resumes it calls start at once. start sends the user to LoginActivity
 * unless the isFirstLauncher preference is set and a user id is stored. Otherwise it begins a Rong
 * IM connection when a token exists and opens MainActivity, and it always finishes.
 * attachBaseContext applies the saved app language on API 24 and up.
 */
package com.belverio.pinba.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.Log;

import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class LauncherActivity extends Activity{
    public static final int MIN_STOP_TIME = 2000;//停留时间
    /**
     * Holds the delayed start so onPause can cancel it.
     */
    private final Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }


    @Override
    protected void onResume() {
        super.onResume();

        //初始化
        MyApplication application= (MyApplication) getApplication();
        // The flag is set before the delay starts. If the screen is paused during the 2000 ms
        // wait, the cancelled start is replaced by an immediate start on the next resume.
        if (!application.alreadyInit){
            application.setAlreadyInit(true);
            init();
        }else {
            start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending start so navigation does not fire while the activity is in the
        // background.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(baseContext(newBase));
    }

    public  Context baseContext(Context context){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
           return updateResources(context);
        }
        return context;
    }


    @TargetApi(24)
    private Context updateResources(Context context){
        Resources resources=context.getResources();
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        // Only the exact value en selects English; any other non-blank value, or a blank one,
        // leaves Simplified Chinese.
        if (!StringUtils.isBlank(ContextParameter.getLanguage().getLanguageType())) {
            if (ContextParameter.getLanguage().getLanguageType().equals("en")) {
                locale = Locale.ENGLISH;
            } else {
                locale = Locale.SIMPLIFIED_CHINESE;
            }
        }
        //设置应用语言类型
        Configuration configuration=resources.getConfiguration();
        configuration.setLocale(locale);
        // Sets both the primary locale and the locale list, then returns a new context built from
        // that configuration instead of changing the passed one.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    private void init() {

        //停留一段时间后跳转
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, MIN_STOP_TIME);
    }


    private void start() {

        // LoginActivity.onCreate sets isFirstLauncher to true, so until the login screen has been
        // opened once, this always routes to login.
        if (!PreferenceUtil.getBoolean(this, "isFirstLauncher")) {
            AppUtils.toActivity(this, LoginActivity.class);
        } else {
            // A stored user id of 0 is treated as no signed-in user.
            if (ContextParameter.getUsersInfo().getId_() == 0) {
                AppUtils.toActivity(this, LoginActivity.class);
            } else {
                // MainActivity opens right after connect is called, without waiting for its
                // callback; a blank token skips IM setup entirely.
                if (!StringUtils.isBlank(ContextParameter.getUsersInfo().getRongcloud_token())) {
                    //第一次连接
                    RongIM.connect(ContextParameter.getUsersInfo().getRongcloud_token(), new RongIMClient.ConnectCallback() {
                        @Override
                        public void onTokenIncorrect() {
                            Log.e("onError", "onTokenIncorrect");
                        }

                        @Override
                        public void onSuccess(String s) {
                            Log.e("onSuccess", "connect");
                            MyApplication myApplication = (MyApplication) getApplication();
                            myApplication.setConnect(true);
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));
                            finish();
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            Log.e("onError", errorCode.toString());
                        }
                    });
                    //监听连接状态，被其他设备挤下线时处理
                    RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                        @Override
                        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                            L.e("连接状态", connectionStatus.toString());
                            // The status is compared by its string name; only being signed out by
                            // another device triggers UserUtils.loginOther.
                            if (connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {
                                UserUtils.loginOther(LauncherActivity.this);
                            }
                        }
                    });

                }
                AppUtils.toActivity(this, MainActivity.class);
            }
        }
        finish();//不允许用户返回
    }
}
