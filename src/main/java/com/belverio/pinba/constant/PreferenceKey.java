/*
 * String constants used as lookup keys; interface fields are implicitly public static final, so
 * callers read them without an instance.
 */
package com.belverio.pinba.constant;

public interface PreferenceKey {
    //  第一次启动APP
    String isFirstLauncher = "isFirstLauncher";
    //  用户是否已登录
    String IS_LOGIN = "islogin";
    //  Token;
    String TOKEN = "X-CSRF-TOKEN";
    //  用户身份
    String IDENTITY = "indentity";
    //  用户电话;
    String PHONE = "phone";
    //  打招呼
    String Greet = "greet";
}
