/*
 * Saves and reads the language type in its own preference file through SPUtils; setting a language
 * also updates ContextParameter's cached copy, then clears the file so only the new entry remains.
 */
package com.belverio.pinba.utils;

import android.content.Context;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreference
 * 存取语言设置
 */
public class LanguageSp {

    public static final String FILE_LANGUAGE_INFO = "FILE_LANGUAGE_INFO";

    public static void clear(Context context) {
        SPUtils.clear(context, FILE_LANGUAGE_INFO);
    }


    public static final String KEY_LANGUAGE_INFO_TYPE = "KEY_LANGUAGE_INFO_TYPE";

    public static void setLanguageInfo(Language language) {

        Map<String, Object> map = new HashMap<String, Object>();

        map.put(KEY_LANGUAGE_INFO_TYPE, language.getLanguageType());
        ContextParameter.setLanguage(language);
        SPUtils.clear(MyApplication.getAppliation().getApplicationContext(), FILE_LANGUAGE_INFO);
        SPUtils.puts(MyApplication.getAppliation().getApplicationContext(), FILE_LANGUAGE_INFO, map);
    }


    public static Language getLanguage() {

        Language language = new Language();
        Map<String, ?> languageInfo = SPUtils.getAll(MyApplication.getAppliation().getApplicationContext(), FILE_LANGUAGE_INFO);

        // Returns a new Language on each call; null is passed to SPUtils as the fallback when the
        // type key is absent, as after clear.
        language.setLanguageType(SPUtils.getValueByMapToString(languageInfo, KEY_LANGUAGE_INFO_TYPE, null));
        return language;
    }
}
