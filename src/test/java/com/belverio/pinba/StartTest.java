/*
 * Starts the app from its launcher entry and checks where LauncherActivity sends it. On a first
 * start it goes to login; when a user stored by an earlier signIn exists, it goes to the main
 * screen, with MyApplication then reporting isConnect true.
 */
package com.belverio.pinba;

import android.content.Intent;

import com.belverio.pinba.ui.LauncherActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    private void launch() throws InterruptedException {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must be LauncherActivity, or the checks below test the
        // wrong screen.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        start(LauncherActivity.class, intent);
        settle(2500);
    }

    @Test
    public void firstStartShowsLogin() throws Exception {
        launch();
        assertNotNull(follow(LoginActivity.class).findViewById(R.id.login_btn));
    }

    @Test
    public void startWithStoredUserGoesToMain() throws Exception {
        MainActivity main = signIn(2);
        // Closing the signed-in main screen leaves the stored user in place for the new launch.
        main.finish();
        assertEquals(2, ContextParameter.getUsersInfo().getRole());
        launch();
        follow(MainActivity.class);
        assertTrue(((com.belverio.pinba.application.MyApplication) app).isConnect());
    }
}
