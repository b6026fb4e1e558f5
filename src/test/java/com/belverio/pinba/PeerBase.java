package com.belverio.pinba;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.AcceptFriends;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.ui.PingbaConversationActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.MD5Tool;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the friends, chat, group and greeting tests: another user, and what reaches us from them. */
public abstract class PeerBase extends AppTest {

    /** Another registered user, as the server knows them (logged in through the API, not on this device). */
    protected UserBaseInfo peer() throws InterruptedException {
        String phone = createAccount("secret2");
        Login login = new Login();
        login.setPhone(phone);
        login.setPassword(MD5Tool.MD5Encode("secret2"));
        Response r = post(login, "login");
        assertEquals(200, r.getCode());
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(r.getData()), LoginRespons.class).getBase_msg();
    }

    /** The peer asks the signed-in user for friendship on the server and RongCloud brings the request. */
    protected void requestFrom(UserBaseInfo peer) throws Exception {
        Friends f = new Friends();
        f.setUid(peer.getId_());
        f.setRelationship_uid(ContextParameter.getUsersInfo().getId_());
        assertEquals(200, post(f, "addFriends").getCode());
        arrive(peer, "RC:ContactNtf", new JSONObject().put("operation", "Request")
                .put("sourceUserId", peer.getRongcloud_id()).put("targetUserId", ContextParameter.getUsersInfo().getRongcloud_id())
                .put("message", "hi").put("user", user(peer)));
    }

    /** A private message from the peer arrives (RongCloud's hook for another user's message). */
    protected void arrive(UserBaseInfo peer, String objectName, JSONObject content) throws InterruptedException {
        // The device's task list, as the app asks for it (MyApplication.isTopActivity): the app's main screen on top.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, com.belverio.pinba.ui.MainActivity.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        RongIM.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, peer.getRongcloud_id(), peer.getRongcloud_id(),
                objectName, content.toString().getBytes(StandardCharsets.UTF_8));
        settle(300);
    }

    protected static JSONObject user(UserBaseInfo u) throws Exception {
        return new JSONObject().put("id", u.getRongcloud_id()).put("name", u.getNickname()).put("portrait", "");
    }

    /** The two are friends on the server (the peer asked, the signed-in user accepted through the API). */
    protected void befriend(UserBaseInfo peer) throws InterruptedException {
        Friends f = new Friends();
        f.setUid(peer.getId_());
        f.setRelationship_uid(ContextParameter.getUsersInfo().getId_());
        assertEquals(200, post(f, "addFriends").getCode());
        AcceptFriends a = new AcceptFriends();
        a.setUid(ContextParameter.getUsersInfo().getId_());
        a.setRelationship_uid(peer.getRongcloud_id());
        a.setStatus(200);
        assertEquals(200, post(a, "acceptFriends").getCode());
    }

    /** The conversation screen the kit opened last (it opens it by an implicit rong:// intent), opened. */
    protected PingbaConversationActivity followChat() throws InterruptedException {
        Intent intent = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) intent = i;
        assertNotNull("no screen was started", intent);
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("nothing handles " + intent, ri);
        assertEquals(PingbaConversationActivity.class.getName(), ri.activityInfo.name);
        return start(PingbaConversationActivity.class, new Intent(intent).setClass(app, PingbaConversationActivity.class));
    }

    /** Presses the positive button of the dialog shown last (platform or support AlertDialog). */
    protected static void confirm() throws InterruptedException {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        settle(800);
    }

    /** Clicks the view showing this text in the window opened last (a popup menu). */
    protected static void choose(String label) throws InterruptedException {
        java.util.List<android.view.View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        android.view.View hit = find(roots.get(roots.size() - 1), label);
        assertNotNull("no item " + label, hit);
        hit.performClick();
        settle(800);
    }

    protected static android.view.View find(android.view.View v, String label) {
        if (v instanceof android.widget.TextView && label.equals(String.valueOf(((android.widget.TextView) v).getText()))) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View f = find(g.getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The messages tab, then the contacts entry. */
    protected com.belverio.pinba.ui.ContactsActivity contacts(com.belverio.pinba.ui.MainActivity main) throws InterruptedException {
        click(main, R.id.tab_message);
        click(main, R.id.message_contacts);
        return follow(com.belverio.pinba.ui.ContactsActivity.class);
    }

    /** The contacts list row (after the header) showing this name, tapped. */
    protected static void tapFriend(com.belverio.pinba.ui.ContactsActivity contacts, String name) throws InterruptedException {
        android.widget.ListView l = contacts.findViewById(R.id.contact_listview);
        for (int i = 1; i < l.getAdapter().getCount() - 1; i++) {
            android.view.View row = l.getAdapter().getView(i, null, l);
            if (name.equals(text(row, R.id.friendname))) {
                l.performItemClick(row, i, 0);
                settle(600);
                return;
            }
        }
        throw new AssertionError("no friend " + name);
    }

    /** Names shown in the contacts list. */
    protected static java.util.List<String> friendNames(com.belverio.pinba.ui.ContactsActivity contacts) {
        android.widget.ListView l = contacts.findViewById(R.id.contact_listview);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 1; i < l.getAdapter().getCount() - 1; i++) names.add(text(l.getAdapter().getView(i, null, l), R.id.friendname));
        return names;
    }

    protected static String text(android.view.View v, int id) {
        return String.valueOf(((android.widget.TextView) v.findViewById(id)).getText());
    }

    protected static String text(Activity a, int id) {
        return String.valueOf(((android.widget.TextView) a.findViewById(id)).getText());
    }
}
