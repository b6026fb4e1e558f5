/*
 * Drives SettingActivity and the screens it opens, and checks effects beyond the UI. These include
 * server login results after a password change, stored preferences, the ringer mode, the RongIM
 * blacklist and local friend rows, and intent flags on restarts and logout. settings() reaches the
 * settings screen through the header image of the me page. The @After method resets the language
 * so that a test which switches it does not affect the next one.
 */
package com.belverio.pinba;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.Language;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.ui.AboutUsActivity;
import com.belverio.pinba.ui.BlackListActivity;
import com.belverio.pinba.ui.ChangeLanguageActivity;
import com.belverio.pinba.ui.FeedbackActivity;
import com.belverio.pinba.ui.GreetSettingActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.ReminderSettingsActivity;
import com.belverio.pinba.ui.SettingActivity;
import com.belverio.pinba.ui.UpdatePasswordActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.MD5Tool;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens it opens. */
public class SettingsTest extends AppTest {

    /**
     * Runs after each test and sets a freshly built Language, so the English or Chinese choice
     * made in the language test does not carry over.
     */
    @After
    public void systemLanguage() {
        ContextParameter.setLanguage(new Language());
    }

    /**
     * Opens settings as a user does, through the header image of the me page, and returns the
     * started SettingActivity.
     */
    private SettingActivity settings(MainActivity main) throws InterruptedException {
        RoleTest.mine(main).getView().findViewById(R.id.header_img).performClick();
        settle(600);
        return follow(SettingActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changePasswordChecksTheOldOne() throws Exception {
        SettingActivity setting = settings(signIn(1));
        String phone = ContextParameter.getUsersInfo().getPhone();
        click(setting, R.id.update_pwd_layout);
        UpdatePasswordActivity update = follow(UpdatePasswordActivity.class);
        // A wrong old password must produce the server's message as a toast.
        type(update, R.id.pwd, "not-mine");
        type(update, R.id.new_pwd, "newpass3");
        type(update, R.id.pwd_again, "newpass3");
        SignInTest.act(update, R.id.register_btn);
        assertEquals("the old password is wrong", toast());
        // the loading dialog shown while the change was sent is gone, the screen usable again
        android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isShowing());
        type(update, R.id.pwd, "secret1");
        // new_pwd still holds "newpass3" from above, so this pairs the right old password with a
        // mismatched confirmation, which must be refused with pwd_different.
        type(update, R.id.pwd_again, "newpass4");
        SignInTest.act(update, R.id.register_btn);
        assertEquals(update.getString(R.string.pwd_different), toast());
        type(update, R.id.pwd_again, "newpass3");
        SignInTest.act(update, R.id.register_btn);
        assertEquals(update.getString(R.string.update_success), toast());

        Login login = new Login();
        login.setPhone(phone);
        login.setPassword(MD5Tool.MD5Encode("secret1"));
        // The server must now refuse the old password with code 400 and accept the new one, which
        // shows the change reached it and not only the UI.
        assertEquals(400, post(login, "login").getCode());
        login.setPassword(MD5Tool.MD5Encode("newpass3"));
        assertEquals(200, post(login, "login").getCode());
    }

    @Test
    public void feedbackAndAbout() throws Exception {
        SettingActivity setting = settings(signIn(2));
        click(setting, R.id.feedback_layout);
        FeedbackActivity feedback = follow(FeedbackActivity.class);
        // An empty description is sent with a plain click and must leave the screen open. The
        // filled one goes through SignInTest.act and closes the screen after the success toast.
        click(feedback, R.id.confrim);
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.describe, "The map is slow");
        SignInTest.act(feedback, R.id.confrim);
        assertEquals(feedback.getString(R.string.feedback_success), toast());
        assertTrue(feedback.isFinishing());

        click(setting, R.id.about_us_layout);
        AboutUsActivity about = follow(AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.version));
    }

    @Test
    public void languageSwitchRestartsMainInTheOtherLanguage() throws Exception {
        SettingActivity setting = settings(signIn(1));
        click(setting, R.id.change_language_layout);
        ChangeLanguageActivity change = follow(ChangeLanguageActivity.class);
        click(change, R.id.en);
        click(change, R.id.confrim);
        // peekNextStartedActivity reads the restart intent without consuming it, so follow() below
        // still gets MainActivity. The CLEAR_TASK flag shows the old screens are dropped.
        Intent restart = shadowOf(app).peekNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = follow(MainActivity.class);
        assertEquals("Nearby", text(main, R.id.tab_nearby_text));

        setting = settings(main);
        assertEquals("Settings", text(setting, R.id.header_title));
        click(setting, R.id.change_language_layout);
        change = follow(ChangeLanguageActivity.class);
        // When the screen is opened again, the English row is marked as selected.
        assertTrue(shown(change.findViewById(R.id.en_select)));
        click(change, R.id.cn);
        click(change, R.id.confrim);
        main = follow(MainActivity.class);
        assertEquals("附近", text(main, R.id.tab_nearby_text));

        // The next start, on a phone set to English, keeps the chosen Chinese.
        main.finish();
        // The device locale is set to en-rUS, then the app is launched fresh through
        // LauncherActivity with the package's launch intent. The long settle lets the launcher
        // hand over to MainActivity, which must still show Chinese.
        RuntimeEnvironment.setQualifiers("en-rUS");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(com.belverio.pinba.ui.LauncherActivity.class, launch);
        settle(2500);
        assertEquals("附近", text(follow(MainActivity.class), R.id.tab_nearby_text));
    }

    @Test
    public void greetingTextIsKept() throws Exception {
        SettingActivity setting = settings(signIn(1));
        click(setting, R.id.re_notify_setting);
        GreetSettingActivity greet = follow(GreetSettingActivity.class);
        EditText edit = greet.findViewById(R.id.edit);
        assertEquals(greet.getString(R.string.def_greet), edit.getText().toString());
        // The greeting starts as def_greet and cannot be edited until header_img is tapped.
        assertFalse(edit.isFocusable());
        click(greet, R.id.header_img);
        assertTrue(edit.isFocusable());
        type(greet, R.id.edit, "");
        click(greet, R.id.confrim);
        // An empty greeting is stored as an empty string under "greet" and is not replaced by the
        // default.
        assertEquals("", PreferenceUtil.getString(app, "greet"));
        click(greet, R.id.header_img);
        type(greet, R.id.edit, "Hi, let's talk about the job");
        click(greet, R.id.confrim);

        // A fresh GreetSettingActivity must load the last saved text.
        greet = open(GreetSettingActivity.class, null);
        assertEquals("Hi, let's talk about the job", text(greet, R.id.edit));
    }

    @Test
    public void reminderTogglesTheRinger() throws Exception {
        SettingActivity setting = settings(signIn(1));
        click(setting, R.id.remaind_setting_layout);
        ReminderSettingsActivity reminder = follow(ReminderSettingsActivity.class);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(reminder.getString(R.string.off), text(reminder, R.id.is_sound));
        // the row is a silent-mode switch ("on" = silent), and its label says so
        assertEquals("Silent mode (do not disturb)", ((TextView) ((android.view.ViewGroup) reminder.findViewById(R.id.re_voice)).getChildAt(0)).getText().toString());
        // Without do-not-disturb access the user is sent to grant it.
        click(reminder, R.id.re_voice);
        // While access is missing, the tap must start the notification-policy access settings
        // screen instead of changing the ringer.
        assertEquals(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        // Access is granted through the shadow NotificationManager. After that, each tap flips the
        // ringer between silent and normal and the label between on and off.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        click(reminder, R.id.re_voice);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(reminder.getString(R.string.on), text(reminder, R.id.is_sound));
        click(reminder, R.id.re_voice);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(reminder.getString(R.string.off), text(reminder, R.id.is_sound));
    }

    @Test
    public void blacklistShowsAndRemovesAFriend() throws Exception {
        // A second account is created and logged into over the API to get its id and rongcloud id.
        String friendPhone = createAccount("secret1");
        Login login = new Login();
        login.setPhone(friendPhone);
        login.setPassword(MD5Tool.MD5Encode("secret1"));
        UserBaseInfo friend = ((LoginRespons) post(login, "login").getData()).getBase_msg();
        String friendRong = friend.getRongcloud_id();
        MainActivity main = signIn(1);
        Map<String, Object> add = new HashMap<>();
        add.put("uid", ContextParameter.getUsersInfo().getId_());
        add.put("relationship_uid", friend.getId_());
        // The friendship is made on the server in two steps: a request from the signed-in user,
        // then the acceptance on the friend's behalf with status 200.
        assertEquals(200, post(add, "addFriends").getCode());
        Map<String, Object> accept = new HashMap<>();
        accept.put("uid", friend.getId_());
        accept.put("relationship_uid", ContextParameter.getUsersInfo().getRongcloud_id());
        accept.put("status", 200);
        assertEquals(200, post(accept, "acceptFriends").getCode());
        // What the app posts when a request is accepted: MainActivity syncs the friends into the local table.
        EventBus.getDefault().post(new FriendsAcceptMessage());
        // The sync is not immediate, so this polls for up to 200 rounds of settle(50) until the
        // friend's row appears in the local table.
        for (int i = 0; i < 200 && MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", friendRong).findFirst() == null; i++) {
            settle(50);
        }
        // The friend is blacklisted directly through RongIM, with a null callback, before the
        // settings screens are opened.
        RongIM.getInstance().addToBlacklist(friendRong, null);

        SettingActivity setting = settings(main);
        click(setting, R.id.re_blacklist);
        BlackListActivity black = follow(BlackListActivity.class);
        ListView list = black.findViewById(R.id.blacklist);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the row opens a popup whose dialog_remove button takes the friend off the list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_remove).performClick();
        settle(300);
        assertEquals(0, list.getAdapter().getCount());
        // The local row is kept, with is_blacklist set to 0, rather than deleted.
        RongUsersEntity row = MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", friendRong).findFirst();
        assertNotNull(row);
        assertEquals(0, row.getIs_blacklist());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        SettingActivity setting = settings(signIn(2));
        // Logging out asks for confirmation, and the dialog's positive button is pressed before
        // the result is checked.
        click(setting, R.id.logout);
        ((android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // The login screen is started with CLEAR_TASK. Afterwards the stored user id is 0 and
        // RongIM reports no current user.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        follow(LoginActivity.class);
        assertEquals(0, ContextParameter.getUsersInfo().getId_());
        assertNull(RongIM.getInstance().getCurrentUserId());
    }
}
