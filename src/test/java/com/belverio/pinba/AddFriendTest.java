/*
 * Tests the ways to send friend requests: the phone-book screen matching contacts against the
 * server, its paging and permission request, the list of users who registered with one's
 * invitation code, and adding from an expert's page or a stranger's chat. PhoneBook serves contact
 * rows from memory and phoneBook fills it. laidOut forces a layout so rows exist as child views,
 * which row and at then search. Each request is checked from the other side with acceptAs, which
 * accepts it over the API.
 */
package com.belverio.pinba;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.request.AcceptFriends;
import com.belverio.pinba.request.Register;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.ui.AddressBookActivity;
import com.belverio.pinba.ui.ContactsActivity;
import com.belverio.pinba.ui.ExpertDetailsActivity;
import com.belverio.pinba.ui.InvateFriendActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PingbaConversationActivity;
import com.belverio.pinba.utils.ContextParameter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding friends: the phone book, invitations, from an expert and from a stranger's chat. */
public class AddFriendTest extends PeerBase {

    /** The device's phone book: the phone rows the contacts provider keeps. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows in insertion order, each a name then a number; they live in this provider instance.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and order are ignored: every query returns all rows with
            // just these two columns.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            rows.add(new Object[]{v.getAsString(Phone.DISPLAY_NAME), v.getAsString(Phone.NUMBER)});
            // The returned URI ends in the new row count, e.g. .../3 for the third insert.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is ever deleted or updated; both report zero rows.
         */
        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void phoneBook(String... nameNumber) {
        // Registered under the contacts authority, so the app's resolver reaches this provider for
        // Phone.CONTENT_URI.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        // Arguments come in name, number pairs: ("A", "1", "B", "2") inserts two rows.
        for (int i = 0; i < nameNumber.length; i += 2) {
            ContentValues v = new ContentValues();
            v.put(Phone.DISPLAY_NAME, nameNumber[i]);
            v.put(Phone.NUMBER, nameNumber[i + 1]);
            app.getContentResolver().insert(Phone.CONTENT_URI, v);
        }
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        // Measuring and laying out at an exact 720 x 1280 px makes the RecyclerView bind the
        // visible positions as child views; before that getChildCount is zero.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    /** The row of the address book showing this name. */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only children currently laid out are searched, so the row must be on screen.
            if (name.equals(text(rv.getChildAt(i), R.id.name))) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** The row at this position, scrolled into view. */
    private static View at(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // scrollToPosition only records the target; the layout in laidOut binds it, so the holder
        // can be found.
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The peer, through the API, takes up a pending request of the signed-in user: 200 only if one was sent. */
    private int acceptAs(UserBaseInfo peer) throws InterruptedException {
        AcceptFriends a = new AcceptFriends();
        a.setUid(peer.getId_());
        // Here the signed-in user is named by rongcloud id, the peer by its id_.
        a.setRelationship_uid(ContextParameter.getUsersInfo().getRongcloud_id());
        a.setStatus(200);
        return post(a, "acceptFriends").getCode();
    }

    @Test
    public void thePhoneBookIsMatchedAgainstTheServerToAddOrInvite() throws Exception {
        MainActivity main = signIn(1);
        UserBaseInfo known = peer(), friend = peer();
        befriend(friend);
        String me = ContextParameter.getUsersInfo().getPhone();
        // Granted before the screens open, so the address book can read the contacts at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The own number goes in with spaces, e.g. 13800012345 becomes "138 0001 2345", so the
        // match must see through the spaces.
        phoneBook("Me", me.substring(0, 3) + " " + me.substring(3, 7) + " " + me.substring(7),
                "Known", known.getPhone(), "Friend", friend.getPhone(), "Stranger", "010-5555 0000");
        ContactsActivity contacts = contacts(main);
        ListView list = contacts.findViewById(R.id.contact_listview);
        // The address-book entry sits in the first row of the contacts list; its view is built
        // straight from the adapter.
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_mail_list).performClick();
        settle(300);
        AddressBookActivity book = follow(AddressBookActivity.class);
        RecyclerView rv = laidOut(book.findViewById(R.id.rcey));
        // the own number is left out; each name keeps its own number's state
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.add), text(row(rv, "Known"), R.id.state));
        assertEquals(app.getString(R.string.already_add), text(row(rv, "Friend"), R.id.state));
        assertEquals(app.getString(R.string.invite), text(row(rv, "Stranger"), R.id.state));
        // an added friend: nothing happens
        row(rv, "Friend").findViewById(R.id.state).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // add: confirmed, the request reaches the server
        row(rv, "Known").findViewById(R.id.state).performClick();
        confirm();
        assertEquals(app.getString(R.string.send_success), toast());
        // acceptAs returning 200 shows the request was stored for the known user.
        assertEquals(200, acceptAs(known));
        // invite: an SMS to that number carrying the invitation code
        row(rv, "Stranger").findViewById(R.id.state).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number is passed on as stored, hyphen and space included.
        assertEquals("smsto:010-5555 0000", sms.getDataString());
        // The body is invite_text followed directly by the user's own invitation code.
        assertEquals(app.getString(R.string.invite_text) + ContextParameter.getUsersInfo().getInvite_code(), sms.getStringExtra("sms_body"));
    }

    @Test
    public void numbersGoOutAHundredAtATimeAndOnlyOnceReadingIsAllowed() throws Exception {
        signIn(1);
        UserBaseInfo known = peer();
        List<String> book = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
            book.add("N" + i);
            // 120 entries; all but one are numbers such as 01055550007 for i = 7, while entry 110
            // is a registered peer's phone.
            book.add(i == 110 ? known.getPhone() : String.format("0105555%04d", i));
        }
        phoneBook(book.toArray(new String[0]));
        // not allowed yet: asked for, nothing read
        AddressBookActivity screen = open(AddressBookActivity.class, null);
        RecyclerView rv = laidOut(screen.findViewById(R.id.rcey));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(java.util.Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_CONTACTS));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The grant result 0 equals PackageManager.PERMISSION_GRANTED; the call delivers the
        // user's answer to the request.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        settle(600);
        // Only the first hundred of the 120 entries are listed after the first load.
        assertEquals(100, laidOut(rv).getAdapter().getItemCount());
        // the end of the list asks for the next hundred (here the last twenty)
        rv.scrollToPosition(99);
        // Layout after the scroll puts position 99 on screen; settle then gives the load of the
        // remaining 20 time to finish, 100 + 20 = 120.
        laidOut(rv);
        settle(600);
        assertEquals(120, laidOut(rv).getAdapter().getItemCount());
        assertEquals(app.getString(R.string.add), text(at(rv, 110), R.id.state));
        assertEquals("N110", text(at(rv, 110), R.id.name));
        // Entry 110 matched the peer's number and shows add; its neighbour 111 is not registered
        // and shows invite.
        assertEquals(app.getString(R.string.invite), text(at(rv, 111), R.id.state));
    }

    @Test
    public void whoRegisteredWithMyInvitationCodeIsListed() throws Exception {
        MainActivity main = signIn(1);
        String code = ContextParameter.getUsersInfo().getInvite_code();
        String phone = newPhone();
        Vercode vercode = new Vercode();
        vercode.setPhone(phone);
        // The same verification-code request as createAccount in AppTest, type included.
        vercode.setType("10003");
        post(vercode, "getVercode");
        Register register = new Register();
        register.setPhone(phone);
        register.setVercode(stubserver.StubServer.codeFor(phone));
        // Unlike createAccount, the registration carries the signed-in user's invitation code.
        register.setInvcode(code);
        assertEquals(200, post(register, "register").getCode());
        click(main, R.id.tab_mine);
        click(main, R.id.inviting_friends);
        InvateFriendActivity invited = follow(InvateFriendActivity.class);
        RecyclerView rv = laidOut(invited.findViewById(R.id.recy));
        // Row 0 shows the user's own code, so one registered user makes a count of two.
        assertEquals(code, text(rv.getChildAt(0), R.id.code));
        assertEquals(2, rv.getAdapter().getItemCount());
        // The new user's name is the fixed prefix followed by the last four digits of the phone,
        // e.g. 2345 for 13800012345.
        assertEquals("用户" + phone.substring(phone.length() - 4), text(rv.getChildAt(1), R.id.name));
    }

    @Test
    public void addFriendFromAnExpertAndFromAStrangersChat() throws Exception {
        signIn(1);
        UserBaseInfo expert = peer(), stranger = peer();
        expert.setSpecialty_list(new ArrayList<>());
        Bundle b = new Bundle();
        // open sends the bundle through a Parcel, so the screen gets a deserialized copy of
        // expert, not the object itself.
        b.putSerializable("user", expert);
        ExpertDetailsActivity details = open(ExpertDetailsActivity.class, b);
        click(details, R.id.add_friend);
        confirm();
        assertEquals(app.getString(R.string.send_success), toast());
        // The expert accepts the request here, which makes the two friends for the next click.
        assertEquals(200, acceptAs(expert));
        // now friends: the server's refusal is shown
        click(details, R.id.add_friend);
        confirm();
        // The server's own message is shown as the toast.
        assertEquals("you are already friends", toast());
        // a chat with someone who is not a friend offers to add them
        RongIM.getInstance().startPrivateChat(app, stranger.getRongcloud_id(), stranger.getNickname());
        PingbaConversationActivity chat = followChat();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.not_friend_layout).getVisibility());
        click(chat, R.id.add);
        confirm();
        assertEquals(app.getString(R.string.send_success), toast());
        // The stranger's side confirms that the request sent from the chat reached the server.
        assertEquals(200, acceptAs(stranger));
    }
}
