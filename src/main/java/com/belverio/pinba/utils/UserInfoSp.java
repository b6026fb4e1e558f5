/*
 * Persists the logged-in user's profile as one flat map in its own preference file and rebuilds a
 * UserBaseInfo from it. setUserInfo writes each of the 28 keys declared below and also refreshes
 * ContextParameter's cache; getUserInfo reads the same 28 keys back into a new object with a
 * fallback per key. The lightspot list is not stored here; ContextParameter.getUsersInfo adds it
 * from the database after calling getUserInfo. ContextParameter's static block also calls
 * getUserInfo, so MyApplication.getAppliation() must already return the application when that
 * class first loads.
 */
package com.belverio.pinba.utils;

import android.content.Context;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.UserBaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreference
 * 存取用户登陆信息
 */
public class UserInfoSp {

    /**
     * Name of the preference file used by clear and by both reads and writes, so renaming it
     * strands data saved under the old name.
     */
    public static final String FILE_USER_INFO = "FILE_USER_INFO";

    /**
     * Removes every stored field at once; UserUtils calls it on both of its logout paths.
     */
    public static void clear(Context context) {
        SPUtils.clear(context, FILE_USER_INFO);
    }

    /**
     * Key strings are what is saved on disk: changing one makes values saved under the old string
     * unreadable. Each key written in setUserInfo must be read in getUserInfo with a matching
     * type, such as an integer getter for ids.
     */
    private static String USER_INFO_id_ = "USER_INFO_id_";
    private static String USER_INFO_username = "USER_INFO_username";
    private static String USER_INFO_type = "USER_INFO_type";
    private static String USER_INFO_role = "USER_INFO_role";
    private static String USER_INFO_sex = "USER_INFO_sex";
    private static String USER_INFO_birth_date = "USER_INFO_birth_date";
    private static String USER_INFO_head_img = "USER_INFO_head_img";
    private static String USER_INFO_location = "USER_INFO_location";
    /**
     * The field name ends in an underscore but the stored key does not; keep the string as it is
     * to read existing coordinates.
     */
    private static String USER_INFO_longitude_ = "USER_INFO_longitude";
    private static String USER_INFO_latitude = "USER_INFO_latitude";
    private static String USER_INFO_position_id = "USER_INFO_position_id";
    private static String USER_INFO_position = "USER_INFO_position";
    private static String USER_INFO_experience_id = "USER_INFO_experience_id";
    private static String USER_INFO_experience = "USER_INFO_experience";
    private static String USER_INFO_education_id = "USER_INFO_education_id";
    private static String USER_INFO_education = "USER_INFO_education";
    private static String USER_INFO_situation_id = "USER_INFO_situation_id";
    private static String USER_INFO_situation = "USER_INFO_situation";
    private static String USER_INFO_email = "USER_INFO_email";
    private static String USER_INFO_phone = "USER_INFO_phone";
    private static String USER_INFO_nickname = "USER_INFO_nickname";
    /**
     * Holds company_id under a key without the inner underscore.
     */
    private static String USER_INFO_companyid = "USER_INFO_companyid";
    private static String USER_INFO_rongcloud_token = "USER_INFO_rongcloud_token";
    private static String USER_INFO_rongcloud_id = "USER_INFO_rongcloud_id";
    private static String USER_INFO_invite_code = "USER_INFO_invite_code";
    private static String USER_INFO_friend_invite_code = "USER_INFO_friend_invite_code";
    private static String USER_INFO_location_id = "USER_INFO_location_id";
    private static String USER_INFO_is_proof = "USER_INFO_is_proof";

    /**
     * Expects a non-null user, since every getter is called on it; the map is built fully before
     * the cache or the file is touched.
     */
    public static void setUserInfo(UserBaseInfo userBaseInfo) {

        Map<String, Object> map = new HashMap<String, Object>();

        map.put(USER_INFO_id_, userBaseInfo.getId_());
        map.put(USER_INFO_username, userBaseInfo.getUsername());
        map.put(USER_INFO_type, userBaseInfo.getType());
        map.put(USER_INFO_role, userBaseInfo.getRole());
        map.put(USER_INFO_sex, userBaseInfo.getSex());
        map.put(USER_INFO_birth_date, userBaseInfo.getBirth_date());
        map.put(USER_INFO_head_img, userBaseInfo.getHead_img());
        map.put(USER_INFO_location, userBaseInfo.getLocation());
        map.put(USER_INFO_longitude_, userBaseInfo.getLongitude());
        map.put(USER_INFO_latitude, userBaseInfo.getLatitude());
        map.put(USER_INFO_position_id, userBaseInfo.getPosition_id());
        map.put(USER_INFO_position, userBaseInfo.getPosition());
        map.put(USER_INFO_experience_id, userBaseInfo.getExperience_id());
        map.put(USER_INFO_experience, userBaseInfo.getExperience());
        map.put(USER_INFO_education_id, userBaseInfo.getEducation_id());
        map.put(USER_INFO_education, userBaseInfo.getEducation());
        map.put(USER_INFO_situation_id, userBaseInfo.getSituation_id());
        map.put(USER_INFO_situation, userBaseInfo.getSituation());
        map.put(USER_INFO_email, userBaseInfo.getEmail());
        map.put(USER_INFO_phone, userBaseInfo.getPhone());
        map.put(USER_INFO_nickname, userBaseInfo.getNickname());
        map.put(USER_INFO_rongcloud_token, userBaseInfo.getRongcloud_token());
        map.put(USER_INFO_rongcloud_id, userBaseInfo.getRongcloud_id());
        map.put(USER_INFO_companyid, userBaseInfo.getCompany_id());
        map.put(USER_INFO_invite_code, userBaseInfo.getInvite_code());
        map.put(USER_INFO_friend_invite_code, userBaseInfo.getFriend_invite_code());
        map.put(USER_INFO_location_id, userBaseInfo.getLocation_id());
        map.put(USER_INFO_is_proof, userBaseInfo.getIs_proof());
        // Only the cache is set here; the next ContextParameter.getUsersInfo still reloads from
        // the file written just below.
        ContextParameter.setUsersInfo(userBaseInfo);
        // Clearing before puts drops any key an earlier save left behind, so the file holds
        // exactly the new map.
        SPUtils.clear(MyApplication.getAppliation().getApplicationContext(), FILE_USER_INFO);
        SPUtils.puts(MyApplication.getAppliation().getApplicationContext(), FILE_USER_INFO, map);
    }

    /**
     * Builds a new object on every call, so changes made to it are not saved until it is passed to
     * setUserInfo.
     */
    public static UserBaseInfo getUserInfo() {

        UserBaseInfo userBaseInfo = new UserBaseInfo();
        Map<String, ?> userInfo = SPUtils.getAll(MyApplication.getAppliation().getApplicationContext(), FILE_USER_INFO);

        // Fallbacks passed to SPUtils for an absent key, as after clear: 0 for numeric ids and
        // codes, null for text, 0L for longitude and latitude.
        userBaseInfo.setId_(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_id_, 0));
        userBaseInfo.setUsername(SPUtils.getValueByMapToString(userInfo, USER_INFO_username, null));
        userBaseInfo.setType(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_type, 0));
        userBaseInfo.setRole(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_role, 0));
        userBaseInfo.setSex(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_sex, 0));
        userBaseInfo.setBirth_date(SPUtils.getValueByMapToString(userInfo, USER_INFO_birth_date, null));
        userBaseInfo.setHead_img(SPUtils.getValueByMapToString(userInfo, USER_INFO_head_img, null));
        userBaseInfo.setLocation(SPUtils.getValueByMapToString(userInfo, USER_INFO_location, null));
        userBaseInfo.setLongitude(SPUtils.getValueByMapToDouble(userInfo, USER_INFO_longitude_, 0L));
        userBaseInfo.setLatitude(SPUtils.getValueByMapToDouble(userInfo, USER_INFO_latitude, 0L));
        userBaseInfo.setPosition_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_position_id, 0));
        userBaseInfo.setPosition(SPUtils.getValueByMapToString(userInfo, USER_INFO_position, null));
        userBaseInfo.setExperience_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_experience_id, 0));
        userBaseInfo.setExperience(SPUtils.getValueByMapToString(userInfo, USER_INFO_experience, null));
        userBaseInfo.setEducation_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_education_id, 0));
        userBaseInfo.setEducation(SPUtils.getValueByMapToString(userInfo, USER_INFO_education, null));
        userBaseInfo.setSituation_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_situation_id, 0));
        userBaseInfo.setSituation(SPUtils.getValueByMapToString(userInfo, USER_INFO_situation, null));
        userBaseInfo.setEmail(SPUtils.getValueByMapToString(userInfo, USER_INFO_email, null));
        userBaseInfo.setPhone(SPUtils.getValueByMapToString(userInfo, USER_INFO_phone, null));
        userBaseInfo.setNickname(SPUtils.getValueByMapToString(userInfo, USER_INFO_nickname, null));
        userBaseInfo.setRongcloud_token(SPUtils.getValueByMapToString(userInfo, USER_INFO_rongcloud_token, null));
        userBaseInfo.setRongcloud_id(SPUtils.getValueByMapToString(userInfo, USER_INFO_rongcloud_id, null));
        userBaseInfo.setCompany_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_companyid, 0));
        userBaseInfo.setInvite_code(SPUtils.getValueByMapToString(userInfo, USER_INFO_invite_code, null));
        userBaseInfo.setFriend_invite_code(SPUtils.getValueByMapToString(userInfo, USER_INFO_friend_invite_code, null));
        userBaseInfo.setLocation_id(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_location_id, 0));
        userBaseInfo.setIs_proof(SPUtils.getValueByMapToInteger(userInfo, USER_INFO_is_proof, 0));
        return userBaseInfo;
    }
}
