/*
 * Drives the login screens against the stub server: password login, wrong or malformed input, and
 * third-party buttons that lead to binding a phone. The static helpers act and code wait on the
 * app's main thread for a visible answer or an issued code instead of fixed pauses. The tests then
 * pick up the next screen with follow. The first login of an account goes through
 * ChoiceIdentityActivity, and afterwards the tests check the role, the stored phone and the
 * per-phone database name.
 */
package com.belverio.pinba;

import android.app.Activity;
import android.content.Intent;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.ui.BindingPhoneNumberActivity;
import com.belverio.pinba.ui.ChoiceIdentityActivity;
import com.belverio.pinba.ui.LauncherActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and sign-in by password or through a third-party account bound to a phone. */
public class SignInTest extends AppTest {

    /**
     * Clicks and runs the main thread until the app answers (a screen started, a toast, the screen
     * closing), as a network reply may take a while on a cold start.
     */
    static void act(Activity activity, int id) throws InterruptedException {
        // Taking the count before the click lets the loop tell a new toast from an old one.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        // Up to 200 rounds of 50 ms, about 10 s of app clock. peekNextStartedActivity leaves the
        // intent queued, so follow can still take it.
        for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && ShadowToast.shownToastCount() == toasts && !activity.isFinishing(); i++) {
            settle(50);
        }
        // An extra 300 ms after the answer lets the new screen or toast finish its own work.
        settle(300);
    }

    /** Sends for a code on the screen and returns the one the server issued for the phone. */
    static String code(Activity activity, String phone) throws InterruptedException {
        activity.findViewById(R.id.send_code).performClick();
        // Waits until the server has issued a code for this phone, for at most 200 rounds of 50
        // ms; if none is issued the method returns null.
        for (int i = 0; i < 200 && stubserver.StubServer.codeFor(phone) == null; i++) {
            settle(50);
        }
        settle(600); // the reply, with its session id, reaches the screen
        return stubserver.StubServer.codeFor(phone);
    }

    private LoginActivity launchToLogin() throws InterruptedException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is started with the package's launch intent and given 2500 ms of app clock
        // before the login screen it opens is followed.
        start(LauncherActivity.class, intent);
        settle(2500);
        return follow(LoginActivity.class);
    }

    @Test
    public void passwordLoginPicksRoleOnceAndKeepsTheUser() throws Exception {
        String phone = createAccount("secret1");
        LoginActivity login = launchToLogin();
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, "secret1");
        act(login, R.id.login_btn);
        ChoiceIdentityActivity choice = follow(ChoiceIdentityActivity.class);
        // Choosing personal gives role 1, which is checked after the second login below.
        act(choice, R.id.personal);
        follow(MainActivity.class);
        assertEquals(phone, ContextParameter.getUsersInfo().getPhone());

        // The next login remembers the phone and, the role being set, goes straight to the main screen.
        login = open(LoginActivity.class, null);
        // The phone field is already filled from the first login before anything is typed.
        assertEquals(phone, ((android.widget.EditText) login.findViewById(R.id.phone)).getText().toString());
        type(login, R.id.pwd, "secret1");
        act(login, R.id.login_btn);
        follow(MainActivity.class);
        assertEquals(1, ContextParameter.getUsersInfo().getRole());
    }

    @Test
    public void badLoginsStayOnLoginScreen() throws Exception {
        String phone = createAccount("secret1");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, "wrong-one");
        act(login, R.id.login_btn);
        assertEquals("wrong password", toast());

        type(login, R.id.phone, newPhone());
        type(login, R.id.pwd, "secret1");
        act(login, R.id.login_btn);
        assertEquals("this phone number is not registered", toast());

        // A number this short is answered with the app's own phone error string rather than a
        // server message.
        type(login, R.id.phone, "13800");
        act(login, R.id.login_btn);
        assertEquals(login.getString(R.string.Register_phone_err), toast());

        // An empty password is not sent at all.
        int toasts = ShadowToast.shownToastCount();
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, "");
        // Uses click rather than act, because act would spend its full 10 s waiting for an answer
        // that is not meant to come.
        click(login, R.id.login_btn);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // getNextStartedActivity takes from the queue, so null means the click started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void wechatLoginBindsAPhoneThenSignsInDirectly() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        act(login, R.id.login_wechat);
        BindingPhoneNumberActivity bind = follow(BindingPhoneNumberActivity.class);
        // WeChat arrives with account Wechat_user and type 2; Facebook, in the next test, uses
        // type 3.
        assertEquals("Wechat_user", bind.getIntent().getStringExtra("account"));
        assertEquals(2, bind.getIntent().getIntExtra("type", 0));
        String phone = newPhone();
        type(bind, R.id.phone, phone);
        String code = code(bind, phone);
        type(bind, R.id.ver_code, code);
        act(bind, R.id.confrim);
        ChoiceIdentityActivity choice = follow(ChoiceIdentityActivity.class);
        assertEquals(phone, ContextParameter.getUsersInfo().getPhone());
        // Choosing office gives role 2, which the WeChat sign-in below finds again.
        act(choice, R.id.office);
        follow(MainActivity.class);
        // The database name is DB_NAME followed by the phone, so each phone gets its own database.
        assertEquals(MyApplication.DB_NAME + phone, MyApplication.daoConfig.getDbName());

        // The account is now bound: WeChat signs in without asking for a phone, after another
        // phone user on the device, and opens its own phone's database.
        signIn(1);
        login = open(LoginActivity.class, null);
        act(login, R.id.login_wechat);
        follow(MainActivity.class);
        assertEquals(phone, ContextParameter.getUsersInfo().getPhone());
        assertEquals(2, ContextParameter.getUsersInfo().getRole());
        assertEquals(MyApplication.DB_NAME + phone, MyApplication.daoConfig.getDbName());
        // After the WeChat sign-in the phone preference holds the bound phone, not that of the
        // user signed in just before.
        assertEquals(phone, PreferenceUtil.getString(app, "phone"));
    }

    @Test
    public void bindingNeedsTheIssuedCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        act(login, R.id.login_facebook);
        assertEquals(3, follow(BindingPhoneNumberActivity.class).getIntent().getIntExtra("type", 0));
        // The same login screen is acted on again; its QQ button opens a second binding screen.
        act(login, R.id.login_qq);
        BindingPhoneNumberActivity bind = follow(BindingPhoneNumberActivity.class);
        assertEquals("QQ_user", bind.getIntent().getStringExtra("account"));

        // Asking for a code with the phone field empty gives the phone error.
        act(bind, R.id.send_code);
        assertEquals(bind.getString(R.string.Register_phone_err), toast());

        String phone = newPhone();
        type(bind, R.id.phone, phone);
        String code = code(bind, phone);
        // Types six digits that are sure to differ from the issued code.
        type(bind, R.id.ver_code, code.equals("000000") ? "111111" : "000000");
        act(bind, R.id.confrim);
        assertEquals("the verification code is incorrect", toast());
        // The refused code starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
