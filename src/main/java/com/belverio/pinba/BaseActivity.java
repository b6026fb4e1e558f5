/*
 * Base activity for the app's screens: it applies the saved language, colours the status bar and
 * opens the RongIM chat connection. attachBaseContext runs before onCreate, so the context that
 * updateResources wraps with the chosen locale is in place before any resource is read. onCreate
 * then tints the status bar and calls connect only when the application object reports no
 * connection. connect's success callback sets that application-wide flag, so later activities skip
 * connecting. Its status listener hands control to UserUtils.loginOther when the server reports
 * the account was kicked offline by another client.
 */
package com.belverio.pinba;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UserUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Until onSuccess in connect sets the application flag, each new BaseActivity created in the
     * meantime calls connect again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The colour comes from AppUtils.getColor, the same theme colour the adapters use for
        // highlighted text; it is applied on every creation because each activity has its own
        // window.
        setStatusBarColor(AppUtils.getColor(this));
        // 获取应用程序
        MyApplication app = (MyApplication) getApplicationContext();
        // 判断是否建立了连接
        if (!app.isConnect()) {
            // 连接服务器
            connect(this);
        }
    }

    /**
     * attachBaseContext is the earliest point where the context can be swapped, so inflation,
     * getString and every resource lookup in this activity resolve against the locale chosen in
     * baseContext.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(baseContext(newBase));
    }

    /**
     * 针对context设置
     */
    public Context baseContext(Context context) {
        // Only API 24 and up rewrap the context, since updateResources uses LocaleList; on older
        // versions the context passes through unchanged and the saved language is not applied
        // here.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return updateResources(context);
        }
        return context;
    }

    /**
     * 包裹上下文
     */
    @TargetApi(24)
    private Context updateResources(Context context) {
        Resources resources = context.getResources();
        // The starting value is the configuration's current locale; a languageType that is neither
        // "en" nor "zh" falls through both checks and keeps it.
        Locale locale = context.getResources().getConfiguration().locale;
        // "en" and "zh" (what ChangeLanguageActivity saves) override; a blank keeps the locale already
        // in the configuration.
        if (!StringUtils.isBlank(ContextParameter.getLanguage().getLanguageType())) {
            if (ContextParameter.getLanguage().getLanguageType().equals("en"))
                locale = Locale.ENGLISH;
            else if (ContextParameter.getLanguage().getLanguageType().equals("zh"))
                locale = Locale.SIMPLIFIED_CHINESE;
        }
        Configuration configuration = resources.getConfiguration();
        // Both the primary locale and the locale list are set so they agree; for example, "en"
        // yields a list holding only English.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // The new context returned here, not newBase, is what attachBaseContext installs.
        return context.createConfigurationContext(configuration);
    }

    /**
     * 设置app状态栏颜色
     */
    public void setStatusBarColor(int colorId) {
        // From Lollipop the window colours the status bar directly; KitKat has no such call, so
        // the bar is made translucent and SystemBarTintManager draws the colour behind it; below
        // KitKat nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(colorId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // transparencyBar runs first so the status bar is already translucent when the tint
            // manager is built.
            transparencyBar();
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(colorId);//通知栏所需颜色
        }
    }

    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void transparencyBar() {
        // From setStatusBarColor this method is reached only on KitKat; on Lollipop and later it
        // lays content edge to edge under transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flags are cleared because while they are set, the bar colours set
            // below are not applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // These layout flags let content extend under the status and navigation bars while
            // keeping the insets stable.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            // The window must draw the system bar backgrounds itself for the two colour calls
            // below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // On KitKat the status bar can only be made translucent; its colour cannot be set.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 建立连接
     */
    private void connect(final Context context) {
        // The token comes from the cached user info; onError is empty, so a failed connect leaves
        // the application flag false, and the next BaseActivity's onCreate tries again.
        RongIM.connect(ContextParameter.getUsersInfo().getRongcloud_token(), new RongIMClient.ConnectCallback() {
            // Token错误
            @Override
            public void onTokenIncorrect() {
                // A bad token is only logged; the connected flag stays false.
                Log.e("onError", "onTokenIncorrect");
            }

            // 建立连接成功
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess", "connect");
                ((MyApplication) context.getApplicationContext()).setConnect(true);
                // Seeds the IM user cache with the current user's id, nickname and avatar; an
                // empty head_img passes a null portrait Uri instead of being parsed.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));
            }

            // 建立连接错误
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {


            }
        });
        /**
         * 连接状态监听 以获取连接相关状态
         */
        RongIM.setConnectionStatusListener(
                new RongIMClient.ConnectionStatusListener() {
                    @Override
                    public void onChanged(ConnectionStatus connectionStatus) {
                        L.e("连接状态", connectionStatus.toString());
                        // The status is compared by its string form, so only the
                        // kicked-offline-by-other-client state calls loginOther; every other state
                        // is only logged.
                        if(connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")){
                            UserUtils.loginOther(context);
                        }

                    }
                });
    }
}
