package com.belverio.pinba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.ForgetPwd;
import com.belverio.pinba.request.Register;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.ui.ChoiceIdentityActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.MD5Tool;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, the app's clock, screens opened as the app opens them, a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);
    protected Application app;

    @Before
    public void startServer() throws Exception {
        stubserver.StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The app asks for its token when it is created, which may be before the server was up.
        MyApplication.getToken();
        for (int i = 0; i < 100 && PreferenceUtil.getString(app, "X-CSRF-TOKEN").isEmpty(); i++) settle(50);
    }

    /**
     * Runs the main thread for the given time of the app's clock, letting network replies arrive meanwhile, and on
     * (up to 10 s more) while a call is still under way (OkHttp names its thread after the URL while it works).
     */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis || busy() && t < millis + 10000; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static boolean busy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) return true;
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    protected static String newPhone() {
        return "138" + String.format("%08d", PHONES.incrementAndGet());
    }

    protected <T extends Activity> T open(Class<T> cls, Bundle extras) throws InterruptedException {
        Intent intent = new Intent(app, cls);
        if (extras != null) intent.putExtras(extras);
        return start(cls, intent);
    }

    /** Starts the screen with a parceled copy of the intent, as the host hands extras to a started screen. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        T activity = Robolectric.buildActivity(cls, copy).setup().get();
        settle(600);
        return activity;
    }

    /** The screen the app asked for last, opened; it must be of the given class. */
    protected <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        Intent intent = shadowOf(app).getNextStartedActivity(); // newest first
        assertNotNull("no screen was started", intent);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle(600);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls an API method through the app's own RXUtils and returns the server's reply. */
    protected Response post(Object body, String method) throws InterruptedException {
        Response[] reply = new Response[1];
        RXUtils.requestPost(app, body, method, new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                reply[0] = response;
            }

            @Override
            public void onResponseError(Response response) {
                reply[0] = response;
            }
        });
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    /** A registered account with that password, made as RegisterActivity and SetPasswordActivity make it. */
    protected String createAccount(String password) throws InterruptedException {
        String phone = newPhone();
        Vercode vercode = new Vercode();
        vercode.setPhone(phone);
        vercode.setType("10003");
        post(vercode, "getVercode");
        String code = stubserver.StubServer.codeFor(phone);
        Register register = new Register();
        register.setPhone(phone);
        register.setVercode(code);
        assertEquals(200, post(register, "register").getCode());
        ForgetPwd forgetPwd = new ForgetPwd();
        forgetPwd.setPhone(phone);
        forgetPwd.setCode(code);
        forgetPwd.setNewpassword(MD5Tool.MD5Encode(password));
        assertEquals(200, post(forgetPwd, "forgetPwd").getCode());
        return phone;
    }

    /** A new account signed in with the role (1 personal, 2 company): ends on MainActivity. */
    protected MainActivity signIn(int role) throws InterruptedException {
        return login(createAccount("secret1"), role);
    }

    /** Logs in on LoginActivity (password secret1); the role is asked only if the account has none yet. */
    protected MainActivity login(String phone, int role) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login_btn);
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(ChoiceIdentityActivity.class.getName())) {
            click(follow(ChoiceIdentityActivity.class), role == 1 ? R.id.personal : R.id.office);
        }
        return follow(MainActivity.class);
    }

    protected static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
