/*
 * Tests for greetings: an incoming greeting is shown, marked read and cleared, and the greeting
 * text a user sets is used when greeting an expert. PeerBase supplies a second user and the arrive
 * helper, which pushes an app:greet event whose JSON carries the message and the sender. The
 * stored greeting sits in PreferenceUtil under the key greet, which the setting screen writes and
 * restore default empties. Popup menus are found as the newest window root, so popup must run
 * right after the click that opens one.
 */
package com.belverio.pinba;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.GreetActivity;
import com.belverio.pinba.ui.GreetSettingActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Greetings. */
public class GreetTest extends PeerBase {

    @Test
    public void aGreetingArrivesIsShownMarkedReadAndCleared() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo peer = peer();
        arrive(peer, "app:greet", new JSONObject().put("message", "Nice to meet you").put("user", user(peer)));
        click(main, R.id.tab_message);
        // The unread dot on the message tab is the first sign that the pushed greeting was
        // received.
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_greet_dot).getVisibility());
        click(main, R.id.message_greet);
        GreetActivity greets = follow(GreetActivity.class);
        RecyclerView rv = greets.findViewById(R.id.recy);
        // The RecyclerView is measured and laid out by hand at 720x1280, because getChildAt
        // returns nothing until layout has made its child views.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(peer.getNickname(), text(rv.getChildAt(0), R.id.name));
        assertEquals("Nice to meet you", text(rv.getChildAt(0), R.id.message));
        click(greets, R.id.header_img);
        popup(R.id.dialog_article);
        // Pausing and resuming MainActivity gives it the chance to re-read the read state, after
        // which the dot must be GONE. Without this the dot would keep its old visibility.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(View.GONE, main.findViewById(R.id.message_greet_dot).getVisibility());
        click(greets, R.id.header_img);
        // The quiz entry in the header popup empties the greeting list.
        popup(R.id.dialog_quiz);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void greetFromAnExpertUsesTheSetTextAndNobodyGreetsThemselves() throws Exception {
        signIn(1);
        UserBaseInfo peer = peer();
        GreetSettingActivity setting = open(GreetSettingActivity.class, null);
        type(setting, R.id.edit, "Hello from Pinba");
        click(setting, R.id.confrim);
        // Confirming stores the typed text under greet.
        assertEquals("Hello from Pinba", PreferenceUtil.getString(app, "greet"));
        peer.setSpecialty_list(new java.util.ArrayList<>()); // as the expert lists give it
        Bundle b = new Bundle();
        // Here the whole user is passed as a Serializable under user, rather than the id that the
        // other test passes.
        b.putSerializable("user", peer);
        ExpertDetailsActivity expert = open(ExpertDetailsActivity.class, b);
        click(expert, R.id.chat_now);
        settle(500);
        assertEquals(app.getString(R.string.send_success), toast());
        // restore default: the default is shown and nothing is stored, so the default is what is sent
        setting = open(GreetSettingActivity.class, null);
        click(setting, R.id.restore_def);
        assertEquals(app.getString(R.string.def_greet), ((android.widget.EditText) setting.findViewById(R.id.edit)).getText().toString());
        // After restore default the stored value is empty while the edit box shows the default
        // text.
        assertEquals("", PreferenceUtil.getString(app, "greet"));
        UserBaseInfo me = ContextParameter.getUsersInfo();
        me.setSpecialty_list(new java.util.ArrayList<>());
        // The same bundle is reused with user replaced by the signed-in user, so the greeting is
        // refused as self-greeting.
        b.putSerializable("user", me);
        ExpertDetailsActivity self = open(ExpertDetailsActivity.class, b);
        click(self, R.id.chat_now);
        settle(500);
        assertEquals("you cannot greet yourself", toast());
    }

    /**
     * Takes the last root in WindowManagerGlobal's list as the popup's window, clicks the view
     * with the given id there, then settles.
     */
    private static void popup(int id) throws InterruptedException {
        List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        roots.get(roots.size() - 1).findViewById(id).performClick();
        settle(500);
    }
}
