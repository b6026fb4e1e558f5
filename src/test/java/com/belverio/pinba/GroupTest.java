/*
 * Robolectric tests that drive the app's group-chat screens against the server. The tests cover
 * creating, renaming, messaging in and dissolving a group through the UI, a member quitting while
 * the owner is refused, adding friends as members, transferring ownership, picking a member to
 * mention after typing "@", and uploading a group picture. Groups made outside the UI are posted
 * straight to the API (myGroup, or post with createGroup), and results are read back from the
 * server with groupInfo, which polls until the reply arrives. names and pick read and tap rows of
 * the contact-style lists. Heard captures the UpdateGroupMessage that the app posts on the default
 * EventBus.
 */
package com.belverio.pinba;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.AddGroupMembers;
import com.belverio.pinba.request.GroupExit;
import com.belverio.pinba.ui.ChatEditActivity;
import com.belverio.pinba.ui.ContactsActivity;
import com.belverio.pinba.ui.GroupChatSettingActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.MyGroupActivity;
import com.belverio.pinba.ui.PingbaConversationActivity;
import com.belverio.pinba.utils.ContextParameter;
import com.google.gson.Gson;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

/** Group chats. */
public class GroupTest extends PeerBase {

    /**
     * Measures the list to an exact 720 by 1280 and lays it out at the origin. This makes the
     * RecyclerView bind its rows as child views, so getChildAt can return a row to click.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    @Test
    public void createRenameChatAndDissolveAGroup() throws Exception {
        MainActivity main = signIn(1);
        ContactsActivity contacts = contacts(main);
        ListView list = contacts.findViewById(R.id.contact_listview);
        // Builds the first row of the contacts adapter and clicks its group-list entry, which
        // leads to the group list screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_group_list).performClick();
        settle(300);
        MyGroupActivity groups = follow(MyGroupActivity.class);
        click(groups, R.id.header_img);
        ChatEditActivity edit = follow(ChatEditActivity.class);
        type(edit, R.id.editText, "Team");
        click(edit, R.id.confrim);
        // Confirming the name finishes the edit screen and returns to the group list.
        assertTrue(edit.isFinishing());
        RecyclerView rv = laidOut(groups.findViewById(R.id.group_list));
        // The signed-in user has exactly one group here: the one just named "Team".
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        settle(300);
        PingbaConversationActivity chat = followChat();
        // Only the prefix is compared, so any text shown after the group name does not fail the
        // check.
        assertTrue(text(chat, R.id.header_title).startsWith("Team"));
        // a group message is kept in the group conversation
        View root = chat.findViewById(R.id.conversation);
        android.widget.EditText input = (android.widget.EditText) findInput(root);
        input.setText("hello all");
        find(root, "Send").performClick();
        settle(300);
        // The group's id is read from the conversation intent's URI query parameter targetId. It
        // keys both the RongIM message store and the groupInfo request below.
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        assertEquals("hello all", ((io.rong.message.TextMessage) RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, groupId).get(0).getContent()).getContent());
        click(chat, R.id.header_img);
        GroupChatSettingActivity settings = follow(GroupChatSettingActivity.class);
        // For the owner, the bottom button carries the dissolution label; for a plain member it
        // reads as exit (see the next test).
        assertEquals(app.getString(R.string.GroupChatSetting_dissolution), text(settings, R.id.confrim));
        click(settings, R.id.re_group_name);
        ChatEditActivity rename = follow(ChatEditActivity.class);
        type(rename, R.id.editText, "Team B");
        click(rename, R.id.confrim);
        assertEquals("Team B", text(settings, R.id.is_group_name));
        // The new name is checked both on the settings screen and on the server.
        assertEquals("Team B", info(groupId).getGroup_name());
        // the owner dissolves it: gone on the server and from the conversations, back on the main screen
        click(settings, R.id.confrim);
        confirm();
        follow(MainActivity.class);
        // groupInfo stores error replies too, so a dissolved group yields the server's message
        // instead of leaving the result null.
        assertEquals("group not found", groupInfo(groupId).getMsg());
        assertEquals(0, RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, groupId).size());
    }

    @Test
    public void aMemberQuitsButTheOwnerMayNot() throws Exception {
        signIn(1);
        // The peer owns the group, and the signed-in user is added as its member, so the settings
        // screen shows the member's view.
        UserBaseInfo owner = peer();
        GroupEntity g = new GroupEntity();
        g.setUid(owner.getId_());
        g.setGroup_name("Owners");
        Response made = post(g, "createGroup");
        // The reply data is untyped, so it is turned back into JSON and parsed as a GroupEntity to
        // read its ids.
        GroupEntity created = new Gson().fromJson(new Gson().toJson(made.getData()), GroupEntity.class);
        AddGroupMembers add = new AddGroupMembers();
        add.setUid(owner.getId_());
        // Here addMembers is given the numeric id_ as text.
        add.setGroup_id(String.valueOf(created.getId_()));
        add.setUser_list(java.util.Collections.singletonList((long) ContextParameter.getUsersInfo().getId_()));
        assertEquals(200, post(add, "addMembers").getCode());
        android.os.Bundle b = new android.os.Bundle();
        b.putString("targetId", created.getGroup_rong_id());
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, b);
        assertEquals(app.getString(R.string.GroupChatSetting_exit), text(settings, R.id.confrim));
        // A member who is not the owner gets no transfer row.
        assertEquals(View.GONE, settings.findViewById(R.id.re_transfer).getVisibility());
        click(settings, R.id.confrim);
        confirm();
        follow(MainActivity.class);
        // Two people were in the group (owner and member); after the member quits, the server
        // counts 1.
        assertEquals(1, info(created.getGroup_rong_id()).getTotal_member());
        GroupExit exit = new GroupExit();
        exit.setUid(owner.getId_());
        exit.setGroup_id(String.valueOf(created.getId_()));
        // Posting groupExit for the owner is refused with the server's message, so the owner
        // cannot leave this way.
        assertEquals("the group owner must transfer or dissolve the group", post(exit, "groupExit").getMsg());
    }

    /**
     * Depth-first, pre-order search: returns the first EditText met under v, or null if the tree
     * has none.
     */
    private static View findInput(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findInput(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * The callback fills a one-element array because a local captured by the anonymous subscriber
     * must be effectively final. Both onNext and onResponseError store the reply.
     */
    private Response groupInfo(String id) throws InterruptedException {
        Response[] reply = new Response[1];
        com.belverio.pinba.utils.RXUtils.request(app, new Class[]{String.class}, new Object[]{id}, "groupInfo",
                new com.belverio.pinba.network.SupportSubscriber<Response<GroupEntity>>() {
                    @Override
                    public void onNext(Response<GroupEntity> r) {
                        reply[0] = r;
                    }

                    @Override
                    public void onResponseError(Response r) {
                        reply[0] = r;
                    }
                });
        // Allows up to 100 settle(50) rounds. If no reply came in that time, null is returned.
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    private GroupEntity info(String id) throws InterruptedException {
        // Returns the data of the groupInfo reply, cast to GroupEntity.
        return (GroupEntity) groupInfo(id).getData();
    }

    /** A group of the signed-in user, made through the API. */
    private GroupEntity myGroup(String name) throws InterruptedException {
        // The signed-in user is the owner, unlike the peer-owned group in
        // aMemberQuitsButTheOwnerMayNot.
        GroupEntity g = new GroupEntity();
        g.setUid(ContextParameter.getUsersInfo().getId_());
        g.setGroup_name(name);
        return new Gson().fromJson(new Gson().toJson(post(g, "createGroup").getData()), GroupEntity.class);
    }

    private static java.util.List<String> names(ListView l) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each row is built fresh with getView(i, null, l), so every adapter entry is read, not
        // only those on screen.
        for (int i = 0; i < l.getAdapter().getCount(); i++) names.add(text(l.getAdapter().getView(i, null, l), R.id.friendname));
        return names;
    }

    /** Taps the row of this name in a choosing list (ChoiceFriendsActivity, ChoiceGroupMmberActivity). */
    private static void pick(android.app.Activity a, String name) throws InterruptedException {
        ListView l = a.findViewById(R.id.contact_listview);
        // The row's position comes from its displayed friendname, so names must be unique within
        // the list.
        int at = names(l).indexOf(name);
        l.getAdapter().getView(at, null, l).findViewById(R.id.choice_layout).performClick();
        settle(100);
    }

    @Test
    public void membersAreAddedFromFriendsAndOwnershipIsTransferred() throws Exception {
        signIn(1);
        UserBaseInfo a = peer(), b = peer();
        befriend(a);
        befriend(b);
        // Posts FriendsAcceptMessage on the default bus, then settles for 1000 ms so subscribers
        // can act before the friend picker is used.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.belverio.pinba.evenbusMessage.FriendsAcceptMessage());
        settle(1000);
        GroupEntity g = myGroup("Crew");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("targetId", g.getGroup_rong_id());
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, bundle);
        click(settings, R.id.re_member_list);
        com.belverio.pinba.ui.GroupMembersActivity members = follow(com.belverio.pinba.ui.GroupMembersActivity.class);
        ListView list = members.findViewById(R.id.contact_listview);
        // A new group lists only its owner, by nickname.
        assertEquals(java.util.Collections.singletonList(ContextParameter.getUsersInfo().getNickname()), names(list));
        // member rows have ids of their own; keep a's next one from happening to equal a's user id
        if (((com.belverio.pinba.entity.GroupMemberEntity) list.getAdapter().getItem(0)).getId_() + 1 == a.getId_()) myGroup("Spare");
        click(members, R.id.invitation_layout);
        com.belverio.pinba.ui.ChoiceFriendsActivity choose = follow(com.belverio.pinba.ui.ChoiceFriendsActivity.class);
        // Both friends, a and b, are offered for the group.
        assertEquals(2, names(choose.findViewById(R.id.contact_listview)).size());
        pick(choose, a.getNickname());
        click(choose, R.id.header_right_text);
        assertTrue(choose.isFinishing());
        // The member list behind the settings grows from 1 to 2 once the picker confirms.
        assertEquals(2, names(list).size());
        assertTrue(names(list).contains(a.getNickname()));
        // asking again for one who is already in: the server's refusal is shown, the screen stays
        click(members, R.id.invitation_layout);
        choose = follow(com.belverio.pinba.ui.ChoiceFriendsActivity.class);
        pick(choose, a.getNickname());
        click(choose, R.id.header_right_text);
        // The picker stays open and shows the server's refusal as a toast.
        assertEquals("nobody new to add", toast());
        assertTrue(!choose.isFinishing());
        // the owner hands the group to a member: the settings now offer to quit, not to dissolve
        assertEquals(View.VISIBLE, settings.findViewById(R.id.re_transfer).getVisibility());
        click(settings, R.id.re_transfer);
        com.belverio.pinba.ui.ChoiceGroupMmberActivity transfer = follow(com.belverio.pinba.ui.ChoiceGroupMmberActivity.class);
        pick(transfer, a.getNickname());
        // Heard is registered only around the confirming click, so it catches the
        // UpdateGroupMessage of the transfer. Unregistering keeps it from hearing later events.
        Heard heard = new Heard();
        org.greenrobot.eventbus.EventBus.getDefault().register(heard);
        click(transfer, R.id.header_right_text);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(heard);
        assertTrue(transfer.isFinishing());
        // what the other screens are told: the new owner's user id
        assertEquals(a.getId_(), heard.group.getGroup_controller());
        assertEquals(a.getId_(), info(g.getGroup_rong_id()).getGroup_controller());
        // After the transfer, the screen matches a plain member's view: exit label and no transfer
        // row.
        assertEquals(app.getString(R.string.GroupChatSetting_exit), text(settings, R.id.confrim));
        assertEquals(View.GONE, settings.findViewById(R.id.re_transfer).getVisibility());
    }

    @Test
    public void typingAtInAGroupChatPicksAMemberToMention() throws Exception {
        signIn(1);
        UserBaseInfo a = peer();
        GroupEntity g = myGroup("Mentions");
        AddGroupMembers add = new AddGroupMembers();
        add.setUid(ContextParameter.getUsersInfo().getId_());
        // Unlike aMemberQuitsButTheOwnerMayNot, this request passes the group's rong id as
        // group_id.
        add.setGroup_id(g.getGroup_rong_id());
        add.setUser_list(java.util.Collections.singletonList((long) a.getId_()));
        assertEquals(200, post(add, "addMembers").getCode());
        RongIM.getInstance().startGroupChat(app, g.getGroup_rong_id(), g.getGroup_name());
        PingbaConversationActivity chat = followChat();
        android.widget.EditText input = (android.widget.EditText) findInput(chat.findViewById(R.id.conversation));
        // "hi " and "@" are appended separately, so the "@" arrives as its own edit, as with
        // key-by-key typing.
        input.getText().append("hi ");
        input.getText().append("@"); // typed key by key
        settle(300);
        com.belverio.pinba.ui.ChoiceGroupMmberActivity mention = follow(com.belverio.pinba.ui.ChoiceGroupMmberActivity.class);
        // Two members are offered for the mention: the owner and a.
        assertEquals(2, names(mention.findViewById(R.id.contact_listview)).size());
        pick(mention, a.getNickname());
        click(mention, R.id.header_right_text);
        assertTrue(mention.isFinishing());
        // The chosen nickname is inserted after the "@", followed by a space.
        assertEquals("hi @" + a.getNickname() + " ", input.getText().toString());
    }

    @Test
    public void aNewGroupPictureIsUploadedAndStored() throws Exception {
        signIn(1);
        GroupEntity g = myGroup("Pictures");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("targetId", g.getGroup_rong_id());
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, bundle);
        // Storage permission is granted so that clicking the picture opens the picker instead of a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(settings, R.id.group_img);
        // The picker is started for a result; its intent is kept so the result can be delivered
        // against it.
        Intent pickIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(com.bilibili.boxing_impl.ui.BoxingActivity.class.getName(), pickIntent.getComponent().getClassName());
        // what the picker hands back after the crop: the cropped picture's path
        java.io.File png = new java.io.File(app.getCacheDir(), "cropped.png");
        // The exact bytes written here are compared with the download at the end.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        java.nio.file.Files.write(png.toPath(), bytes);
        Intent result = new Intent().putStringArrayListExtra(com.bilibili.boxing.Boxing.EXTRA_RESULT,
                new java.util.ArrayList<>(java.util.Collections.singletonList(png.getPath())));
        // Delivers RESULT_OK with the file path under Boxing.EXTRA_RESULT, as the picker does
        // after cropping.
        shadowOf(settings).receiveResult(pickIntent, android.app.Activity.RESULT_OK, result);
        // Re-queries the server up to 40 times, 100 ms apart, until the stored group_image is
        // non-empty.
        for (int i = 0; i < 40 && info(g.getGroup_rong_id()).getGroup_image().isEmpty(); i++) settle(100);
        String url = info(g.getGroup_rong_id()).getGroup_image();
        // The assertion message is the URL itself, so a failure shows what was stored.
        assertTrue(url, url.startsWith(stubserver.StubServer.HOST) && url.endsWith(".png"));
        java.io.InputStream in = new java.net.URL(url).openStream();
        // The file served at the stored URL must match the written bytes byte for byte.
        assertTrue(java.util.Arrays.equals(bytes, in.readAllBytes()));
        in.close();
    }

    /** Keeps the group the app's screens are told about. */
    public static class Heard {
        /**
         * The entity of the last UpdateGroupMessage heard; null until one arrives.
         */
        GroupEntity group;

        @org.greenrobot.eventbus.Subscribe
        public void on(com.belverio.pinba.evenbusMessage.UpdateGroupMessage m) {
            group = m.getEntity();
        }
    }
}
