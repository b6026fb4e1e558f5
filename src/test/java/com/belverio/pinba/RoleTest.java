/*
 * Runs the screens under Robolectric to check that the role a user signs in with selects
 * MainActivity's personal-center fragment. It also checks that switching roles through settings
 * and ChoiceIdentityActivity updates the local user info and what the server returns at the next
 * login. SettingsTest reuses mine() to reach the settings screen.
 */
package com.belverio.pinba;

import android.support.v4.app.Fragment;

import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.ui.ChoiceIdentityActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.SettingActivity;
import com.belverio.pinba.ui.fragment.CPersionalCenterFragment;
import com.belverio.pinba.ui.fragment.PPersionalCenterFragment;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.MD5Tool;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The role picked on ChoiceIdentityActivity decides MainActivity's "me" page; it can be switched from settings. */
public class RoleTest extends AppTest {

    /**
     * Taps the mine tab and looks up the fragment by its "mine" tag. The visibility check fails
     * the test if the tab did not switch, and a null lookup throws there. It returns the fragment
     * so callers can test its type or reach its views.
     */
    static Fragment mine(MainActivity main) throws InterruptedException {
        click(main, R.id.tab_mine);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(f.isVisible());
        return f;
    }

    @Test
    public void roleDecidesTheMePage() throws Exception {
        // Role 2 must give CPersionalCenterFragment and role 1 PPersionalCenterFragment. The
        // stored role is checked each time, so the page and the user info cannot disagree.
        assertTrue(mine(signIn(2)) instanceof CPersionalCenterFragment);
        assertEquals(2, ContextParameter.getUsersInfo().getRole());
        MainActivity main = signIn(1);
        for (int tab : new int[]{R.id.tab_nearby_text, R.id.tab_topic_text, R.id.tab_message_text, R.id.tab_mine_text}) {
            assertTrue(shown(main.findViewById(tab)));
        }
        assertTrue(mine(main) instanceof PPersionalCenterFragment);
        assertEquals(1, ContextParameter.getUsersInfo().getRole());
    }

    @Test
    public void switchRoleFromSettings() throws Exception {
        Fragment me = mine(signIn(1));
        me.getView().findViewById(R.id.header_img).performClick();
        settle(600);
        SettingActivity setting = follow(SettingActivity.class);
        click(setting, R.id.change_version_layout);
        ChoiceIdentityActivity choice = follow(ChoiceIdentityActivity.class);
        // Picking the role the user already has changes nothing.
        click(choice, R.id.personal);
        // getNextStartedActivity returns null when no activity was started, so tapping the current
        // role (role 1) must open nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        SignInTest.act(choice, R.id.office);
        MainActivity main = follow(MainActivity.class);
        assertTrue(mine(main) instanceof CPersionalCenterFragment);
        assertEquals(2, ContextParameter.getUsersInfo().getRole());
        // The server keeps it for the next login.
        Login login = new Login();
        login.setPhone(ContextParameter.getUsersInfo().getPhone());
        login.setPassword(MD5Tool.MD5Encode("secret1"));
        // Logging in again with the account's password, MD5-hashed as the request carries it, must
        // report role 2 in base_msg.
        assertEquals(2, ((LoginRespons) post(login, "login").getData()).getBase_msg().getRole());
    }
}
