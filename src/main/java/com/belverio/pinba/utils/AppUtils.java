/*
 * Starts screens, converts sizes, reads the version name and picks resources by the user's role.
 * Each toActivity overload fills in defaults and calls the five-argument form, which builds the
 * Intent. Each themed getter goes through byRole, which reads the stored role again on every call,
 * so a role change shows on the next lookup with no cached state to reset. getColor and
 * getBottomLeftBtn return resolved colour ints, while the other getters return resource ids that
 * callers resolve themselves.
 */
package com.belverio.pinba.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.belverio.pinba.R;

/**
 * Screen changes, sizes, and the colours and icons themed by the user's role: blue for the
 * personal role (1, also before a role is chosen), yellow for the company role (2).
 */
public class AppUtils {

    /**
     * Shortest form: no action, a flags value of 0 (which adds nothing) and no extras.
     */
    public static void toActivity(Context context, Class<?> cls) {
        toActivity(context, cls, null, 0, null);
    }

    public static void toActivity(Context context, Class<?> cls, Bundle bundle) {
        toActivity(context, cls, null, 0, bundle);
    }

    /**
     * Passes the action and flags through with no extras.
     */
    public static void toActivity(Context context, Class<?> cls, String action, int flags) {
        toActivity(context, cls, action, flags, null);
    }

    /**
     * From a context that is not an Activity the screen opens in a new task.
     */
    public static void toActivity(Context context, Class<?> cls, String action, int flags, Bundle bundle) {
        // Explicit Intent aimed at cls, so the action set below does not affect which screen
        // opens.
        Intent intent = new Intent(context, cls);
        if (action != null) {
            intent.setAction(action);
        }
        // Flags are added, not replaced, so the new-task flag below combines with the caller's
        // flags.
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            // Android does not allow startActivity from an Application or Service context unless
            // this flag is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the truncating cast rounds to the nearest pixel: 3 dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, so 5, where plain truncation of 4.5 would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindownWight(Context context) {
        // Pixel width from the current display metrics, so it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details; versionName comes from the manifest.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get an empty string rather than an exception.
            return "";
        }
    }

    /**
     * Read from the stored user (as ContextParameter.getUsersInfo() does, without its database
     * lookup, so it also works before sign-in).
     */
    private static boolean isCompany() {
        // Only role 2 selects the company variant; any other stored value, including an unset
        // role, gives the personal one.
        return UserInfoSp.getUserInfo().getRole() == 2;
    }

    /**
     * Both arguments are resource ids; this only chooses between them and resolves nothing.
     */
    private static int byRole(int personal, int company) {
        return isCompany() ? company : personal;
    }

    /**
     * The role's theme colour (headers, titles, lines).
     */
    public static int getColor(Context context) {
        // ContextCompat resolves the id to an ARGB colour int in the same way on old and new API
        // levels.
        return ContextCompat.getColor(context, byRole(R.color.verson_personnal, R.color.login_btn_yello));
    }

    public static int getBottomLeftBtn(Context context) {
        return ContextCompat.getColor(context, byRole(R.color.bottom_left_btn_blue, R.color.bottom_left_btn_yellow));
    }

    /**
     * Unlike getColor, this returns a colour resource id, not a colour value.
     */
    public static int getIconbtnBg() {
        return byRole(R.color.verson_personnal, R.color.login_btn_yello);
    }

    /**
     * Same pair of ids as getIconbtnBg and getColor.
     */
    public static int getIconFilletBg() {
        return byRole(R.color.verson_personnal, R.color.login_btn_yello);
    }

    public static int getlableBg() {
        return byRole(R.color.lable_bg_blue, R.color.lable_bg_yellow);
    }

    public static int getLableReadOnly() {
        return byRole(R.color.lable_read_only_blue, R.color.lable_read_only_yellow);
    }

    /**
     * Returns a mipmap drawable id for the role.
     */
    public static int getIconSelect() {
        return byRole(R.mipmap.icon_select_blue, R.mipmap.icon_select_yellow);
    }

    public static int getIconCertified() {
        return byRole(R.mipmap.icon_certified_blue, R.mipmap.icon_certified_yellow);
    }

    public static int getIconlike() {
        return byRole(R.mipmap.icon_liked_blue, R.mipmap.icon_liked_yellow);
    }

    public static int getIconDisLike() {
        return byRole(R.mipmap.icon_dis_like_blue, R.mipmap.icon_dis_like_yellow);
    }

    /**
     * Here the company variant is the unsuffixed icon and the personal one has the "blue" suffix.
     */
    public static int getIconMale() {
        return byRole(R.mipmap.icon_maleblue, R.mipmap.icon_male);
    }

    public static int getIconFemale() {
        return byRole(R.mipmap.icon_femaleblue, R.mipmap.icon_female);
    }

    public static int getIconComment() {
        return byRole(R.mipmap.icon_comment_blue, R.mipmap.icon_comment_yellow);
    }

    public static int getIconSmallRatingBaBg() {
        return byRole(R.mipmap.icon_rating_small_blue, R.mipmap.icon_rating_small_yellow);
    }

    public static int getIconBigRatingBaBg() {
        return byRole(R.mipmap.icon_rating_big_blue, R.mipmap.icon_rating_big_yellow);
    }

    public static int getIconPeople() {
        return byRole(R.mipmap.icon_people_blue, R.mipmap.icon_people_yellow);
    }

    public static int getIconLink() {
        return byRole(R.mipmap.icon_link_blue, R.mipmap.icon_link_yellow);
    }

    public static int getIconHome() {
        return byRole(R.mipmap.icon_home_blue, R.mipmap.icon_home_yellow);
    }
}
