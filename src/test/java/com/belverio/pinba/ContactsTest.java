/*
 * Tests friend requests, the contacts list, friend deletion, the blacklist, remarks and contact or
 * group search, signed in as role-1 user against peers from PeerBase. Row 0 of the contacts
 * ListView is a header holding new friends, groups and customer service, so friends start at row
 * 1, as the "+ 1" in the deletion test shows. Several tests first change the local friends table
 * through xUtils SqlInfo statements, then open contacts so the list is built from the changed
 * rows. The static helpers frames, search and rows drive the search screen and read its results.
 */
package com.belverio.pinba;

import android.view.View;
import android.widget.ListView;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.ui.BlackListActivity;
import com.belverio.pinba.ui.ContactsActivity;
import com.belverio.pinba.ui.ContactsSearchActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.NewFriendsActivity;
import com.belverio.pinba.ui.PingbaConversationActivity;
import com.belverio.pinba.ui.PrivateChatSettingActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts and friend requests. */
public class ContactsTest extends PeerBase {

    @Test
    public void requestAcceptedInNewFriendsShowsTheFriendInContactsAndOpensChat() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo peer = peer();
        requestFrom(peer);
        ContactsActivity contacts = contacts(main);
        ListView list = contacts.findViewById(R.id.contact_listview);
        View header = list.getAdapter().getView(0, null, list);
        // The header shows a pending request count of "1" before the request screen is opened.
        assertEquals("1", text(header, R.id.tv_unread));
        header.findViewById(R.id.re_newfriends).performClick();
        settle(300);
        NewFriendsActivity requests = follow(NewFriendsActivity.class);
        ListView rows = requests.findViewById(R.id.rquest_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(peer.getNickname(), text(row, R.id.friendname));
        // Accepting relabels that row's button as is_accept; the row is rebuilt from the adapter
        // to read its new text.
        row.findViewById(R.id.is_accept).performClick();
        settle(1500);
        assertEquals(app.getString(R.string.is_accept), text(rows.getAdapter().getView(0, null, rows), R.id.is_accept));
        // the server holds the friendship: asking again is refused
        Friends again = new Friends();
        // A second addFriends between the same two users is refused with "you are already
        // friends", which shows the server kept the friendship.
        again.setUid(peer.getId_());
        again.setRelationship_uid(ContextParameter.getUsersInfo().getId_());
        assertEquals("you are already friends", post(again, "addFriends").getMsg());
        // synced into the local table and shown in the contacts list
        assertNotNull(MyApplication.dbManager.selector(RongUsersEntity.class).where("relation_rongcloud_id", "=", peer.getRongcloud_id()).findFirst());
        assertEquals(Collections.singletonList(peer.getNickname()), friendNames(contacts));
        tapFriend(contacts, peer.getNickname());
        PingbaConversationActivity chat = followChat();
        assertEquals(peer.getNickname(), text(chat, R.id.header_title));
        // The chat with a friend hides not_friend_layout.
        assertFalse(shown(chat.findViewById(R.id.not_friend_layout)));
    }

    @Test
    public void deleteBlacklistUnblockAndCustomerService() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo a = peer(), b = peer();
        befriend(a);
        befriend(b);
        // After both friendships, a FriendsAcceptMessage is posted and given time, and only then
        // is contacts opened and expected to list two friends.
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        ContactsActivity contacts = contacts(main);
        assertEquals(2, friendNames(contacts).size());
        // long-press a friend: delete
        ListView list = contacts.findViewById(R.id.contact_listview);
        // Adds one to the index in friendNames to skip the header row.
        int at = friendNames(contacts).indexOf(a.getNickname()) + 1;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, 0);
        // Menu item 0 is the delete entry. Afterwards only b is listed, and the server answers
        // removeFriend with "you are not friends".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle(1000);
        assertEquals(Collections.singletonList(b.getNickname()), friendNames(contacts));
        Friends gone = new Friends();
        gone.setUid(ContextParameter.getUsersInfo().getId_());
        gone.setRelationship_uid(a.getId_());
        assertEquals("you are not friends", post(gone, "removeFriend").getMsg());
        // blacklist b from the chat settings: gone from contacts, listed in BlackListActivity, removed there
        tapFriend(contacts, b.getNickname());
        PingbaConversationActivity chat = followChat();
        click(chat, R.id.header_img);
        PrivateChatSettingActivity settings = follow(PrivateChatSettingActivity.class);
        click(settings, R.id.re_black);
        // Accepting the blacklist prompt removes b from contacts and lists b on BlackListActivity.
        confirm();
        assertEquals(Collections.emptyList(), friendNames(contacts));
        BlackListActivity black = open(BlackListActivity.class, null);
        ListView bl = black.findViewById(R.id.blacklist);
        assertEquals(1, bl.getAdapter().getCount());
        // The remove dialog is not found through ShadowDialog. The test takes the most recently
        // added window root from WindowManagerGlobal and clicks dialog_remove in it.
        bl.performItemClick(bl.getAdapter().getView(0, null, bl), 0, 0);
        settle(300);
        java.util.List<View> roots = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        roots.get(roots.size() - 1).findViewById(R.id.dialog_remove).performClick();
        settle(800);
        assertEquals(0, bl.getAdapter().getCount());
        // The array holder lets the anonymous callback hand its result back. left[0] is read right
        // after the call, so this relies on onSuccess having run by then.
        final String[][] left = new String[1][];
        RongIM.getInstance().getBlacklist(new io.rong.imlib.RongIMClient.GetBlacklistCallback() {
            @Override
            public void onSuccess(String[] s) {
                left[0] = s;
            }

            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
            }
        });
        assertEquals(0, left[0].length);
        // The local friends table has no row left flagged is_blacklist = 1.
        assertEquals(0, MyApplication.dbManager.selector(RongUsersEntity.class).where("is_blacklist", "=", 1).count());
        // customer service from the contacts header
        ListView l2 = contacts.findViewById(R.id.contact_listview);
        // The header row also carries the customer-service entry, which opens a chat with a fixed
        // title.
        l2.getAdapter().getView(0, null, l2).findViewById(R.id.customer_server).performClick();
        settle(300);
        PingbaConversationActivity service = followChat();
        assertEquals("全球聘客服", text(service, R.id.header_title));
    }

    @Test
    public void longPressSetsARemarkTheListShowsAndSortsBy() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo a = peer();
        befriend(a);
        befriend(peer());
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        // the list's own row ids are not user ids: one may equal the signed-in user's id
        org.xutils.db.sqlite.SqlInfo same = new org.xutils.db.sqlite.SqlInfo("UPDATE friends SET id_ = ? WHERE relation_rongcloud_id = ?");
        same.addBindArg(new org.xutils.common.util.KeyValue("id_", ContextParameter.getUsersInfo().getId_()));
        same.addBindArg(new org.xutils.common.util.KeyValue("r", a.getRongcloud_id()));
        MyApplication.dbManager.execNonQuery(same);
        ContactsActivity contacts = contacts(main);
        // Before the remark, other is the name at index 1, the second friend, and "Zoe" replaces
        // the name at index 0.
        String other = friendNames(contacts).get(1);
        // long-press the first friend: set remark "Zoe", which sorts after both nicknames (用户… = Y)
        ListView list = contacts.findViewById(R.id.contact_listview);
        // Position 1 is the first friend row; menu item 1 opens the remark dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((android.widget.EditText) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0)).setText("Zoe");
        confirm();
        assertEquals(Arrays.asList(other, "Zoe"), friendNames(contacts));
        // kept by the server: a fresh sync of the friend list brings it back
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        // After a new sync posts FriendsAcceptMessage, the order and remark are unchanged.
        assertEquals(Arrays.asList(other, "Zoe"), friendNames(contacts));
    }

    @Test
    public void friendWithAnEmptyNicknameIsListedUnderHashAndTheHeaderIgnoresALongPress() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo a = peer();
        befriend(a);
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        // the friend has no remark and an empty nickname
        org.xutils.db.sqlite.SqlInfo empty = new org.xutils.db.sqlite.SqlInfo("UPDATE friends SET nickname = ? WHERE relation_rongcloud_id = ?");
        empty.addBindArg(new org.xutils.common.util.KeyValue("nickname", ""));
        empty.addBindArg(new org.xutils.common.util.KeyValue("r", a.getRongcloud_id()));
        MyApplication.dbManager.execNonQuery(empty);
        ContactsActivity contacts = contacts(main);
        // With an empty nickname and no remark, the friend is listed as "" under the catalog
        // letter "#", and the count still reads "1".
        assertEquals(Collections.singletonList(""), friendNames(contacts));
        ListView list = contacts.findViewById(R.id.contact_listview);
        assertEquals("#", text(list.getAdapter().getView(1, null, list), R.id.catalog));
        assertEquals("1", text(contacts, R.id.cantact_num));
        // a long press on the header row: no menu
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        settle(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Collections.singletonList(""), friendNames(contacts));
    }

    /** Plays the screen's running view animations to their end, as the device's frames would. */
    static void frames(android.app.Activity a) throws InterruptedException {
        // Draws the decor view eight times onto a 720×1280 bitmap, with a 100 ms settle after each
        // draw, about 800 ms in all, so longer animations may still be running afterwards.
        View root = a.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 8; i++) {
            root.draw(canvas);
            settle(100);
        }
    }

    /** Types the key and presses Enter in the search screen's box; the rows it then lists. */
    static ListView search(ContactsSearchActivity s, String key) throws InterruptedException {
        android.widget.EditText box = s.findViewById(R.id.search_edit);
        box.requestFocus();
        shadowOf(s).setCurrentFocus(box); // the user is typing in it
        box.setText(key);
        // Dispatches both the key-down and the key-up for Enter. Every call returns the same
        // search_listview, so a ListView kept from an earlier call shows the latest results.
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        settle(300);
        return s.findViewById(R.id.search_listview);
    }

    static java.util.List<String> rows(ListView l) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Reads R.id.friendname from a freshly built row at each position; group results use that
        // id too, as the group search test shows.
        for (int i = 0; i < l.getAdapter().getCount(); i++) names.add(text(l.getAdapter().getView(i, null, l), R.id.friendname));
        return names;
    }

    @Test
    public void searchFindsFriendsByNameAndOpensTheChatOfTheOneTapped() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo a = peer(), b = peer();
        befriend(a);
        befriend(b);
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        // the list's own row ids are not user ids: one may equal the signed-in user's id
        org.xutils.db.sqlite.SqlInfo same = new org.xutils.db.sqlite.SqlInfo("UPDATE friends SET id_ = ? WHERE relation_rongcloud_id = ?");
        same.addBindArg(new org.xutils.common.util.KeyValue("id_", ContextParameter.getUsersInfo().getId_()));
        same.addBindArg(new org.xutils.common.util.KeyValue("r", a.getRongcloud_id()));
        MyApplication.dbManager.execNonQuery(same);
        ContactsActivity contacts = contacts(main);
        click(contacts, R.id.search_edit);
        frames(contacts);
        ContactsSearchActivity s = follow(ContactsSearchActivity.class);
        // both names hold the common part; each name's own digits find only that friend
        assertEquals(2, rows(search(s, "用户")).size());
        assertEquals(Collections.emptyList(), rows(search(s, "nobody")));
        // substring(2) drops the first two characters of the nickname, so for a name "用户123" the
        // key would be "123", which matches only that friend.
        ListView l = search(s, b.getNickname().substring(2));
        assertEquals(Collections.singletonList(b.getNickname()), rows(l));
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        settle(300);
        assertEquals(b.getNickname(), text(followChat(), R.id.header_title));
        // Opening the chat also finishes the search screen.
        assertTrue(s.isFinishing());
    }

    @Test
    public void searchOverMyGroupsOpensTheGroupTapped() throws Exception {
        MainActivity main = signIn(1);
        // Three groups are created for the signed-in user, two of them with "team" in the name.
        for (String name : new String[]{"Alpha team", "Chess club", "Beta team"}) {
            com.belverio.pinba.entity.GroupEntity g = new com.belverio.pinba.entity.GroupEntity();
            g.setUid(ContextParameter.getUsersInfo().getId_());
            g.setGroup_name(name);
            assertEquals(200, post(g, "createGroup").getCode());
        }
        ContactsActivity contacts = contacts(main);
        ListView list = contacts.findViewById(R.id.contact_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_group_list).performClick();
        settle(300);
        com.belverio.pinba.ui.MyGroupActivity groups = follow(com.belverio.pinba.ui.MyGroupActivity.class);
        click(groups, R.id.company_edit);
        frames(groups);
        ContactsSearchActivity s = follow(ContactsSearchActivity.class);
        // "Team" finds nothing while "team" finds two, so the group search is case-sensitive.
        assertEquals(Collections.emptyList(), rows(search(s, "Team")));
        ListView l = search(s, "team");
        assertEquals(2, rows(l).size());
        // The row is found by name because the result order is not asserted.
        int beta = rows(l).indexOf("Beta team");
        l.performItemClick(l.getAdapter().getView(beta, null, l), beta, 0);
        settle(300);
        PingbaConversationActivity chat = followChat();
        // The chat title is the group name followed by the brackets format string filled with "1".
        assertEquals("Beta team" + String.format(app.getString(R.string.brackets), "1"), text(chat, R.id.header_title));
    }
}
