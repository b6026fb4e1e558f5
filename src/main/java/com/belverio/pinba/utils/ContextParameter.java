/*
 * Caches the current user and language for the whole process, loaded from UserInfoSp and
 * LanguageSp when the class first loads and replaced through the setters; getUsersInfo rebuilds
 * the user on each call instead of returning the cache.
 */
package com.belverio.pinba.utils;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.Language;
import com.belverio.pinba.entity.PersonalLights;
import com.belverio.pinba.entity.UserBaseInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class ContextParameter {

    static {
        setUsersInfo(UserInfoSp.getUserInfo());
        setLanguage(LanguageSp.getLanguage());
    }

    /**
     * Has no initializer: static initializers run in text order, so adding "= null" here or on
     * language would wipe what the static block above has just set.
     */
    private static UserBaseInfo usersInfo;

    private static Language language;


    public static UserBaseInfo getUsersInfo() {
        usersInfo = UserInfoSp.getUserInfo();
        List<PersonalLights> personalLights = new ArrayList<>();
        List<Integer> personalLights1 = new ArrayList<>();
        try {
            // Each PersonalLights row adds its lightspot id; a null result or a DbException leaves
            // the list empty instead of failing the call.
            personalLights = MyApplication.dbManager.findAll(PersonalLights.class);
            if (personalLights != null) {
                for (PersonalLights l : personalLights) {
                    personalLights1.add(l.getLightspot_id());
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        usersInfo.setLightspot(personalLights1);
        return usersInfo;
    }

    public static void setUsersInfo(UserBaseInfo usersInfo) {
        ContextParameter.usersInfo = usersInfo;
    }

    public static Language getLanguage() {
        return language;
    }

    public static void setLanguage(Language language) {
        ContextParameter.language = language;
    }
}
