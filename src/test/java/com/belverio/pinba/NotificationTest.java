/*
 * Drives, end to end under Robolectric, the app's handling of what arrives through RongCloud. Each
 * test signs in, sets the task list the device reports, and hands encoded message content to
 * RongIM.receiveMessage. It then checks the conversation list, the screen a row click opens, the
 * local friend table or the signed-out state. Notify messages carry a to_type and a to_id that
 * pick the screen to open. Contact notices must keep the local RongUsersEntity rows in step with
 * the server, and a push click is sent as the MESSAGE_CLICKED broadcast. Screens are followed and
 * data is created with helpers inherited from Items.
 */
package com.belverio.pinba;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.request.AcceptFriends;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.rongcloudMessage.GreetMessage;
import com.belverio.pinba.rongcloudMessage.LockUserMessage;
import com.belverio.pinba.rongcloudMessage.NotifyMessage;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.GreetActivity;
import com.belverio.pinba.ui.LoginActivity;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.ui.NewFriendsActivity;
import com.belverio.pinba.ui.ArticleOrQuizDetailsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;



import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What other users and the system send through RongCloud, and the push notification click. */
public class NotificationTest extends Items {

    /** A message from another user (or the system) arrives through RongCloud while top is the screen in front. */
    private void arrives(Activity top, Conversation.ConversationType type, String from, String tag, MessageContent content) throws InterruptedException {
        // The phone's task list, as Android reports it to the app (Robolectric keeps none by itself).
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The task list is set before delivery, so any check of the running tasks made while the
        // message is handled sees top in front.
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // from serves as both target id and sender id, so the message files under a conversation
        // with that sender; tag is the object name paired with the encoded bytes.
        RongIM.getInstance().receiveMessage(type, from, from, tag, content.encode());
        // Delivery and the UI and database work after it run asynchronously, so the wait lets them
        // finish before the caller asserts.
        settle(600);
    }

    /**
     * to_type picks what the notice refers to (these tests use 102 for a resume, 103 for an expert
     * and 104 for an article), and to_id is that object's id.
     */
    private static NotifyMessage notify(int toType, long toId) {
        NotifyMessage n = new NotifyMessage();
        n.setTo_type(toType);
        n.setTo_id(toId);
        n.setUserInfo(new UserInfo("system", "Pinba", Uri.parse("")));
        return n;
    }

    /** Clicks the conversation at position in the messages tab's list. */
    private static void clickConversation(MainActivity main, int position) throws InterruptedException {
        // The messages tab must be shown first, so that the "message" fragment exists and has a
        // view.
        click(main, R.id.tab_message);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("message");
        ListView list = (ListView) f.getView();
        // A row view is built from the adapter and passed with position as both position and id,
        // so the list's item click listener runs as it would for a tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(600);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentNotificationOpensTheArticle() throws Exception {
        MainActivity main = signIn(1);
        // The article is created on the server under the signed-in user's id, and its returned id
        // becomes the notice's to_id.
        int article = topic(ContextParameter.getUsersInfo().getId_(), 104, "Tiling a roof");
        arrives(main, Conversation.ConversationType.SYSTEM, "system", "app:notify", notify(104, article));
        click(main, R.id.tab_message);
        assertEquals(app.getString(R.string.comment_article), conversationLine(main, 0, 1));
        clickConversation(main, 0);
        ArticleOrQuizDetailsActivity details = follow(ArticleOrQuizDetailsActivity.class);
        assertEquals("Tiling a roof", text(details, R.id.title));
    }

    private long friendRow(String rongId) throws Exception {
        // Counts the local friend rows for that RongCloud id; the assertions expect exactly 0 or
        // 1, so a duplicate row also fails them.
        return MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", rongId).count();
    }

    /** Request is stored for NewFriendsActivity, AcceptResponse brings the new friend into the local list, delete takes one out. */
    @Test
    public void contactNotificationsKeepFriendsInStep() throws Exception {
        int bob = otherUser(), carol = otherUser();
        MainActivity main = signIn(1);
        int me = ContextParameter.getUsersInfo().getId_();
        String myRong = ContextParameter.getUsersInfo().getRongcloud_id();

        Friends request = new Friends();
        request.setUid(bob);
        request.setRelationship_uid(me);
        // The request is registered on the server before its RongCloud notice arrives; the
        // new-friends list must then hold exactly one entry, named from the notice's user info.
        assertEquals(200, post(request, "addFriends").getCode());
        // RongCloud ids are "pinba" followed by the user id; the "Request" operation runs from the
        // sender's id to the signed-in user's id.
        ContactNotificationMessage fromBob = ContactNotificationMessage.obtain("Request", "pinba" + bob, myRong, "I am Bob");
        fromBob.setUserInfo(new UserInfo("pinba" + bob, "Bob", Uri.parse("")));
        arrives(main, Conversation.ConversationType.SYSTEM, "pinba" + bob, "RC:ContactNtf", fromBob);
        // The contact notice is the newest conversation, so it sits at row 0.
        clickConversation(main, 0);
        NewFriendsActivity newFriends = follow(NewFriendsActivity.class);
        ListView requests = newFriends.findViewById(R.id.rquest_list);
        assertEquals(1, requests.getAdapter().getCount());
        assertEquals("Bob", ((TextView) requests.getAdapter().getView(0, null, requests).findViewById(R.id.friendname)).getText().toString());

        // This time the signed-in user asks the second peer, who accepts on the server.
        request.setUid(me);
        request.setRelationship_uid(carol);
        assertEquals(200, post(request, "addFriends").getCode());
        AcceptFriends accept = new AcceptFriends();
        accept.setUid(carol);
        accept.setRelationship_uid(myRong);
        accept.setStatus(200);
        assertEquals(200, post(accept, "acceptFriends").getCode());
        // No local row exists yet after the API accept, so the row counted afterwards can only
        // come from the AcceptResponse notice.
        assertEquals(0, friendRow("pinba" + carol));
        arrives(main, Conversation.ConversationType.SYSTEM, "pinba" + carol, "RC:ContactNtf",
                ContactNotificationMessage.obtain("AcceptResponse", "pinba" + carol, myRong, ""));
        assertEquals(1, friendRow("pinba" + carol));

        // The peer removes the friendship on the server, and the "delete" notice must take the
        // local row from 1 back to 0.
        Friends remove = new Friends();
        remove.setUid(carol);
        remove.setRelationship_uid(me);
        assertEquals(200, post(remove, "removeFriend").getCode());
        ContactNotificationMessage delete = ContactNotificationMessage.obtain("delete", "pinba" + carol, myRong, "");
        delete.setUserInfo(new UserInfo("pinba" + carol, "Carol", Uri.parse("")));
        arrives(main, Conversation.ConversationType.SYSTEM, "pinba" + carol, "RC:ContactNtf", delete);
        assertEquals(0, friendRow("pinba" + carol));
    }

    /** A greeting is stored and shown in GreetActivity; an account lock signs the user out. */
    @Test
    public void aGreetingIsKeptAndALockSignsOut() throws Exception {
        int bob = otherUser();
        MainActivity main = signIn(1);
        click(main, R.id.tab_message);
        // The greeting dot starts hidden, so showing it afterwards can only come from the
        // greeting.
        assertFalse(shown(main.findViewById(R.id.message_greet_dot)));
        GreetMessage greet = new GreetMessage();
        greet.setMessage("Hello from Bob");
        greet.setUserInfo(new UserInfo("pinba" + bob, "Bob", Uri.parse("")));
        // A greeting arrives as a PRIVATE message tagged "app:greet"; it must light the dot, and
        // GreetActivity must list exactly this one message.
        arrives(main, Conversation.ConversationType.PRIVATE, "pinba" + bob, "app:greet", greet);
        assertTrue(shown(main.findViewById(R.id.message_greet_dot)));
        click(main, R.id.message_greet);
        GreetActivity greets = follow(GreetActivity.class);
        assertEquals(Collections.singletonList("Hello from Bob"), texts(greets, R.id.recy, R.id.message));

        // The lock arrives while GreetActivity is in front; LoginActivity must then start, both
        // the in-memory user and UserInfoSp must read id 0, and RongIM must have no current user.
        arrives(greets, Conversation.ConversationType.SYSTEM, "system", "app:lockuser", new LockUserMessage());
        follow(LoginActivity.class);
        assertEquals(0, ContextParameter.getUsersInfo().getId_());
        assertEquals(0, UserInfoSp.getUserInfo().getId_());
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    /** A notification on a resume (102) or an expert (103) opens that one and counts as read; a push click opens its topic (to_type 2) only. */
    @Test
    public void notificationsOpenWhatTheyName() throws Exception {
        int bob = otherUser();
        // The other user's nickname is set on the server, so the expert screen opened by a 103
        // notice can be checked by name.
        UserBaseInfo name = new UserBaseInfo();
        name.setId_(bob);
        name.setNickname("Bob Expert");
        assertEquals(200, post(name, "updateUser").getCode());
        int resume = resume(bob, "Carpenter");
        int article = topic(bob, 104, "Oak or pine?");
        MainActivity main = signIn(2);

        // A 102 notice on the resume adds one unread, so the first row's title ends in "(1)"; once
        // opened, the title must no longer end in ")".
        arrives(main, Conversation.ConversationType.SYSTEM, "system", "app:notify", notify(102, resume));
        click(main, R.id.tab_message);
        assertTrue(conversationTitle(main, 0).endsWith("(1)"));
        clickConversation(main, 0);
        PersonnalDetailsActivity details = follow(PersonnalDetailsActivity.class);
        assertEquals("Carpenter", text(details, R.id.function));
        assertFalse(conversationTitle(main, 0).endsWith(")"));

        // For a 103 notice, to_id is the user's id, not a resume id.
        arrives(main, Conversation.ConversationType.SYSTEM, "system", "app:notify", notify(103, bob));
        // The newer notice takes row 0.
        clickConversation(main, 0);
        assertEquals("Bob Expert", text(follow(ExpertDetailsActivity.class), R.id.name));

        PushNotificationMessage push = new PushNotificationMessage();
        // The push extra is a JSON string; to_type 1 must start no screen, and only to_type 2
        // opens the topic named by to_id.
        push.setExtra("{\"to_type\":1,\"to_id\":" + article + "}");
        clicked(push);
        assertNull(shadowOf(app).getNextStartedActivity());
        push.setExtra("{\"to_type\":2,\"to_id\":" + article + "}");
        clicked(push);
        assertEquals("Oak or pine?", text(follow(ArticleOrQuizDetailsActivity.class), R.id.title));
    }

    private String conversationTitle(MainActivity main, int position) {
        return conversationLine(main, position, 0);
    }

    /** A line of a row of the conversation list: 0 its title (and unread count), 1 the latest message's summary. */
    private static String conversationLine(MainActivity main, int position, int line) {
        // The list is the root view of the "message" fragment, so the messages tab must have been
        // shown before this runs.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("message").getView();
        // A fresh row is built from the adapter instead of reading a laid-out child, so this works
        // without a layout pass.
        return ((TextView) ((android.view.ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(line)).getText().toString();
    }

    /** The user taps a RongCloud push notification: the push service tells the app's receiver. */
    private void clicked(PushNotificationMessage push) throws InterruptedException {
        // The broadcast carries RongCloud's click action, is limited to the app's own package and
        // holds the push under "message", which is how the push service reports a tap.
        Intent intent = new Intent(PushMessageReceiver.MESSAGE_CLICKED);
        intent.setPackage(app.getPackageName());
        intent.putExtra("message", push);
        app.sendBroadcast(intent);
        settle(600);
    }
}
