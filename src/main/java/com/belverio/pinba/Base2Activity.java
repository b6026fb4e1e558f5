/*
 * Sets up the screens that run before sign-in. attachBaseContext runs before onCreate. On API 24
 * and up it swaps the base context for one whose configuration carries the stored language.
 * onCreate then tints the status bar on API 21 and up.
 */
package com.belverio.pinba;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.StringUtils;

import java.util.Locale;

/**
 * 未登录界面的基类(登录、注册、找回密码、设置密码)。
 * Applies the stored language and the launcher colour to the status bar like BaseActivity, but does
 * not connect to RongIM, since no user is signed in yet.
 */
public class Base2Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.launcher_bg));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Below API 24 the base context is passed through unchanged, so this class does not apply
        // the stored language on those versions.
        super.attachBaseContext(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? updateResources(newBase) : newBase);
    }

    /**
     * 按保存的语言包裹上下文("en" 英文, "zh" 简体中文, 其他保持系统语言)
     */
    @TargetApi(24)
    private Context updateResources(Context context) {
        // Copies the current configuration so the context's own one is left untouched. The copy's
        // locale is the fallback when the stored type is blank or is neither value; for example
        // "fr" keeps the system language.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        Locale locale = configuration.locale;
        String type = ContextParameter.getLanguage().getLanguageType();
        if (!StringUtils.isBlank(type)) {
            if (type.equals("en"))
                locale = Locale.ENGLISH;
            else if (type.equals("zh"))
                locale = Locale.SIMPLIFIED_CHINESE;
        }
        configuration.setLocale(locale);
        // A LocaleList with one entry makes the chosen locale the only one that resources resolve
        // against.
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
