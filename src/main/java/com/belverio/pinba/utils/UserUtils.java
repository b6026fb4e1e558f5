/*
 * Ends the local session in two ways that share one sequence: open LoginActivity as a new task
 * that clears the back stack, delete the user and language preference files, log out of RongIM,
 * and reset the cached user to an empty UserBaseInfo.
 */
package com.belverio.pinba.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.ui.LoginActivity;

import io.rong.imkit.RongIM;

/**
 * 判断用户登录和退出登录
 */

public class UserUtils {

    public static void loginOut(Context context) {

        AppUtils.toActivity(context, LoginActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, new Bundle());
        UserInfoSp.clear(context);
        LanguageSp.clear(context);
        // 退出融云链接
        RongIM.getInstance().logout();
        ContextParameter.setUsersInfo(new UserBaseInfo());
    }

    /**
     * 登陆状态下被其他设备登陆
     *
     * @param context
     */
    public static void loginOther(Context context) {

        Bundle mData = new Bundle();
        // Only this path adds the "other_login" flag to the extras; loginOut sends an empty
        // Bundle.
        mData.putBoolean("other_login", true);
        AppUtils.toActivity(context, LoginActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, mData);

        UserInfoSp.clear(context);
        LanguageSp.clear(context);
        // 退出融云链接
        RongIM.getInstance().logout();
        ContextParameter.setUsersInfo(new UserBaseInfo());
    }
}
