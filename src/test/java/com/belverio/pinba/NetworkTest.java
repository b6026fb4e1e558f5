/*
 * Checks the shared networking and storage helpers that the app's calls go through.
 * RXUtils.requestGet finds the API method by its name string and hands the result or the failure
 * to the subscriber's callbacks. POSTs come back as 401 once the stored CSRF token no longer
 * matches. Passwords hash to lower-case MD5 hex, and UserInfoSp stores a user and reads it back.
 * Each test uses the app and the helpers inherited from AppTest, such as post, settle and
 * newPhone.
 */
package com.belverio.pinba;

import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.utils.MD5Tool;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.UserInfoSp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every job's calls rest on: dispatch by method name, the CSRF token on POSTs, errors, stored user. */
public class NetworkTest extends AppTest {

    @Test
    public void callsReachTheApiMethodOfThatNameAndErrorsReachTheirCallbacks() throws Exception {
        // Slot 0 takes the token data, slot 1 any onNext for the unknown method, and slot 2 its
        // error; an array lets the anonymous callbacks write results that the test reads
        // afterwards.
        Object[] got = new Object[3];
        RXUtils.requestGet(app, "", "getToken", new SupportSubscriber<Response<String>>() {
            @Override
            public void onNext(Response<String> response) {
                got[0] = response.getData();
            }
        });
        // No API method has this name, so the lookup must fail and the NoSuchMethodException must
        // reach onError, never onNext.
        RXUtils.requestGet(app, "", "noSuchMethod", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                got[1] = response;
            }

            @Override
            public void onError(Throwable e) {
                got[2] = e;
            }
        });
        // Both requests finish asynchronously, so reading the array before this wait could see
        // only nulls.
        settle(1000);
        assertNotNull(got[0]);
        assertNull(got[1]);
        assertTrue(got[2] instanceof NoSuchMethodException);
    }

    @Test
    public void postsCarryTheStoredTokenAndRefusalsGoToOnResponseError() throws Exception {
        Vercode vercode = new Vercode();
        vercode.setPhone(newPhone());
        vercode.setType("10003");
        // The first POST carries the token the app stored, so the server accepts it with code 200.
        assertEquals(200, post(vercode, "getVercode").getCode());

        // Overwriting the stored token makes the next POST carry one the server refuses, and the
        // refusal must still arrive as a Response with code 401 and a message rather than as an
        // error.
        PreferenceUtil.putString(app, "X-CSRF-TOKEN", "forged");
        Response refused = post(vercode, "getVercode");
        assertEquals(401, refused.getCode());
        assertNotNull(refused.getMsg());
    }

    @Test
    public void passwordsAreSentAsLowerCaseMd5() {
        // The expected value is a 32-character lower-case hex digest, so a change of case or
        // format in MD5Encode fails here.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Tool.MD5Encode("123456"));
        assertNotEquals(MD5Tool.MD5Encode("123456"), MD5Tool.MD5Encode("123457"));
    }

    @Test
    public void theSignedInUserSurvivesThroughUserInfoSp() {
        UserBaseInfo user = new UserBaseInfo();
        user.setId_(7);
        user.setRole(2);
        user.setNickname("Li Lei");
        user.setRongcloud_token("rong_token_pinba7");
        user.setLatitude(31.5);
        // The fields cover int, String and double types; latitude is compared with delta 0, so it
        // must come back exactly.
        UserInfoSp.setUserInfo(user);
        UserBaseInfo stored = UserInfoSp.getUserInfo();
        assertEquals(7, stored.getId_());
        assertEquals(2, stored.getRole());
        assertEquals("Li Lei", stored.getNickname());
        assertEquals("rong_token_pinba7", stored.getRongcloud_token());
        assertEquals(31.5, stored.getLatitude(), 0);
    }
}
