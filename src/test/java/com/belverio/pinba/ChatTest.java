/*
 * Robolectric tests of private chat in the RongIM conversation screen, built on PeerBase helpers
 * that make a peer, befriend it, deliver incoming messages, pick menu items and find views by
 * text. chatWithFriend signs in as role 1, befriends the peer and opens the chat from contacts;
 * every test that uses it starts from that screen. messages() reads the local message list of that
 * private conversation in insertion order, which the index-based assertions rely on. longPress
 * calls the kit's registered click listener directly, and its menu is then chosen by label.
 * Results are checked in the message store, in TranslateEntity rows of MyApplication.dbManager,
 * and in the activities or intents that follow.
 */
package com.belverio.pinba;

import android.media.MediaFormat;
import android.view.View;
import android.widget.EditText;

import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.TranslateEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.FriendsAcceptMessage;
import com.belverio.pinba.rongcloudMessage.TranslateMessage;
import com.belverio.pinba.ui.ContactsActivity;
import com.belverio.pinba.ui.MainActivity;
import com.belverio.pinba.ui.PingbaConversationActivity;
import com.belverio.pinba.ui.PrivateChatSettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat: sending, the long-press menu, chat settings. */
public class ChatTest extends PeerBase {

    /**
     * signIn must come before befriend, since the friendship is made for the signed-in user.
     */
    private PingbaConversationActivity chatWithFriend(UserBaseInfo peer) throws Exception {
        MainActivity main = signIn(1);
        befriend(peer);
        // Posts a FriendsAcceptMessage on the default EventBus, then waits 1 s before contacts are
        // opened and the peer's row is tapped.
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        ContactsActivity contacts = contacts(main);
        tapFriend(contacts, peer.getNickname());
        return followChat();
    }

    private static List<Message> messages(UserBaseInfo peer) {
        // The list is in the order messages entered the conversation: for example, a sent message
        // at 0, a received reply at 1 and its translation at 2.
        return RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, peer.getRongcloud_id());
    }

    private static EditText input(View v) {
        // Depth-first search that returns the first EditText under v, or null if there is none;
        // the chat input is assumed to be the first one found.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText f = input(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** What the kit does on a long press of the message. */
    private static void longPress(PingbaConversationActivity chat, Message m) throws InterruptedException {
        // header_title stands in as the pressed view; the listener acts on the message argument m.
        RongIM.getConversationClickListener().onMessageLongClick(chat, chat.findViewById(R.id.header_title), m);
        settle(300);
    }

    @Test
    public void sendTextTranslateAReplyAndDelete() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        View root = chat.findViewById(R.id.conversation);
        input(root).setText("你好");
        // The send button is found by its visible text "Send".
        find(root, "Send").performClick();
        settle(300);
        Message mine = messages(peer).get(0);
        assertEquals("你好", ((TextMessage) mine.getContent()).getContent());
        assertTrue(find(root, "你好") != null);
        // Delivers an incoming text message from the peer with content "hello", which becomes
        // index 1 after the sent message.
        arrive(peer, "RC:TxtMsg", new JSONObject().put("content", "hello"));
        Message reply = messages(peer).get(1);
        longPress(chat, reply);
        choose(app.getString(R.string.translate));
        // Translation runs asynchronously, so the test waits 1.5 s before reading the list.
        settle(1500);
        List<Message> all = messages(peer);
        // The three messages are the sent one, the reply and the translation inserted after it.
        assertEquals(3, all.size());
        TranslateMessage t = (TranslateMessage) all.get(2).getContent();
        // The content is passed as the assertion message, so a failure prints what came back; the
        // "[zh]" prefix marks the translation target.
        assertTrue(t.getContent(), t.getContent().startsWith("[zh]"));
        // The TranslateEntity row is keyed by the original message id (id_) and stores the
        // translation message's id in text_id.
        assertEquals(all.get(2).getMessageId(), MyApplication.dbManager.selector(TranslateEntity.class)
                .where("id_", "=", reply.getMessageId()).findFirst().getText_id());
        // the menu now offers to remove the translation
        longPress(chat, reply);
        choose(app.getString(R.string.remove_translate));
        // Removing the translation deletes only the inserted message, leaving the sent message and
        // the reply.
        assertEquals(2, messages(peer).size());
        longPress(chat, mine);
        choose(app.getString(R.string.delete));
        // Deleting the sent message leaves only the reply.
        assertEquals(1, messages(peer).size());
    }

    @Test
    public void voiceToTextAndBackThenChatSettings() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        // a 2 s voice clip as the phone records it: AMR-NB, 100 frames of 20 ms (12.2 kbit/s, 32 bytes each)
        byte[] frames = new byte[100 * 32];
        // Sets the first byte of each 32-byte frame and leaves the rest zero; 100 frames × 32
        // bytes gives 3200 bytes.
        for (int i = 0; i < frames.length; i += 32) frames[i] = 0x3c;
        java.io.File f = new java.io.File(app.getCacheDir(), "v.amr");
        java.io.ByteArrayOutputStream amr = new java.io.ByteArrayOutputStream();
        // The AMR file header string goes before the frames, as in a .amr file.
        amr.write("#!AMR\n".getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        amr.write(frames);
        java.nio.file.Files.write(f.toPath(), amr.toByteArray());
        // what the phone's media framework gives for it: one track of its frames, a frame a sample,
        // and an AMR-NB decoder giving 160 samples of 16-bit PCM a frame
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1), frames);
        // Input buffers of 32 bytes (one frame) and output buffers of 320 bytes, which is 160
        // samples × 2 bytes; an empty input produces an empty output.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB, new ShadowMediaCodec.CodecConfig(32, 320,
                (in, out) -> out.put(new byte[in.hasRemaining() ? 320 : 0])));
        // The voice message points at the file written above, with a duration of 2 s, matching the
        // 100 × 20 ms frames.
        arrive(peer, "RC:VcMsg", new JSONObject().put("uri", android.net.Uri.fromFile(f).toString()).put("duration", 2));
        Message voice = messages(peer).get(0);
        longPress(chat, voice);
        choose(app.getString(R.string.treated_text));
        // Recognition is asynchronous, hence the 1 s wait before the list is read.
        settle(1000);
        // the recognizer stand-in's text for 2 s of audio, inserted after the voice message and stored as its text
        List<Message> all = messages(peer);
        assertEquals(2, all.size());
        assertEquals("[speech 2.0 s]", ((TranslateMessage) all.get(1).getContent()).getContent());
        assertEquals(all.get(1).getMessageId(), MyApplication.dbManager.selector(TranslateEntity.class)
                .where("id_", "=", voice.getMessageId()).findFirst().getText_id());
        longPress(chat, voice);
        choose(app.getString(R.string.remove_text));
        // Removing the text keeps the voice message itself, still at index 0.
        assertEquals(voice.getMessageId(), messages(peer).get(0).getMessageId());
        assertEquals(1, messages(peer).size());
        // The TranslateEntity row for the voice message is deleted too, not just the inserted
        // message.
        assertEquals(0, MyApplication.dbManager.selector(TranslateEntity.class).where("id_", "=", voice.getMessageId()).count());
        click(chat, R.id.header_img);
        PrivateChatSettingActivity settings = follow(PrivateChatSettingActivity.class);
        // re_top pins the conversation and re_sound sets it to do-not-disturb, as the assertions
        // on the fetched Conversation show.
        click(settings, R.id.re_top);
        click(settings, R.id.re_sound);
        final Conversation[] c = new Conversation[1];
        // c[0] is read right after this call, so the callback must already have run; if it has
        // not, or onError runs instead, c[0] stays null.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, peer.getRongcloud_id(), new io.rong.imlib.RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                c[0] = conversation;
            }

            @Override
            public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
            }
        });
        assertTrue(c[0].isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, c[0].getNotificationStatus());
        // re_clean asks for confirmation first; confirm() accepts it, after which the conversation
        // has no messages and a toast is shown.
        click(settings, R.id.re_clean);
        confirm();
        assertEquals(0, messages(peer).size());
        assertEquals(app.getString(R.string.clean_success), toast());
    }

    /** The bubble (the provider's view) of the message at this position of the open conversation. */
    private static View bubble(PingbaConversationActivity chat, int position) {
        // The row comes from the adapter's getView with no view to reuse; its last child is taken
        // as the bubble.
        android.widget.ListView l = listIn(chat.findViewById(R.id.conversation));
        android.view.ViewGroup row = (android.view.ViewGroup) l.getAdapter().getView(position, null, l);
        return row.getChildAt(row.getChildCount() - 1);
    }

    private static android.widget.ListView listIn(View v) {
        // Depth-first search for the first ListView under v, or null if there is none; it finds
        // the conversation's message list.
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView f = listIn(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A resume and a business card of the signed-in user, made through the API. */
    private long[] resumeAndCard() throws InterruptedException {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        java.util.Map<String, Object> resume = new java.util.HashMap<>();
        resume.put("uid", com.belverio.pinba.utils.ContextParameter.getUsersInfo().getId_());
        resume.put("function_id", 1);
        resume.put("function", "Engineer");
        // Gson turns the untyped response data into JSON and back into a ResumeEntity, to read the
        // new resume's id.
        long resumeId = gson.fromJson(gson.toJson(post(resume, "addResume").getData()), com.belverio.pinba.entity.ResumeEntity.class).getId_();
        java.util.Map<String, Object> card = new java.util.HashMap<>();
        card.put("uid", com.belverio.pinba.utils.ContextParameter.getUsersInfo().getId_());
        // from_type USER with from_id naming the resume makes this a personal card built from that
        // resume.
        card.put("from_type", "USER");
        card.put("from_id", resumeId);
        // the eight lines EditCardActivity fills for a personal card, in its order
        java.util.List<java.util.Map<String, Object>> lines = new java.util.ArrayList<>();
        // lightspot is sent empty; the other lines carry values that the details screens can show.
        for (String[] kv : new String[][]{{"function", "Engineer"}, {"current_company.name", "Acme"}, {"current_company.department", "R&D"},
                {"email", "a@b.c"}, {"phone", "1"}, {"location", "Shanghai"}, {"lightspot", ""}, {"experience", "3"}}) {
            java.util.Map<String, Object> line = new java.util.HashMap<>();
            line.put("key_name", kv[0]);
            line.put("val_name", kv[1]);
            lines.add(line);
        }
        card.put("relation_list", lines);
        long cardId = gson.fromJson(gson.toJson(post(card, "addCard").getData()), com.belverio.pinba.entity.CardEntity.class).getId_();
        // The order is fixed: index 0 is the resume id and index 1 is the card id, as the plugin
        // test reads them.
        return new long[]{resumeId, cardId};
    }

    private static View laidOut(View v) {
        // Measures and lays out the view at an exact 720 × 1280, so a detail screen's views have
        // sizes before find searches them for text.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        return v;
    }

    @Test
    public void pluginsSendACardAndAResumeWhoseBubblesOpenTheirDetails() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        long[] ids = resumeAndCard();
        String me = com.belverio.pinba.utils.ContextParameter.getUsersInfo().getNickname();
        View root = chat.findViewById(R.id.conversation);
        find(root, app.getString(R.string.Plugin_card)).performClick();
        settle(300);
        com.belverio.pinba.ui.ChoiceCardActivity cards = follow(com.belverio.pinba.ui.ChoiceCardActivity.class);
        // header_img in ChoiceCardActivity sends the chosen card and closes the screen; the one
        // card made above is the one sent.
        click(cards, R.id.header_img);
        assertTrue(cards.isFinishing());
        assertEquals(ids[1], ((com.belverio.pinba.rongcloudMessage.CardMessage) messages(peer).get(0).getContent()).getCard_id());
        // Tapping the card bubble must open CardDetailsActivity for it, which shows the sender's
        // nickname.
        bubble(chat, 0).performClick();
        settle(300);
        com.belverio.pinba.ui.CardDetailsActivity card = follow(com.belverio.pinba.ui.CardDetailsActivity.class);
        assertTrue(find(laidOut(card.getWindow().getDecorView()), me) != null);
        find(root, app.getString(R.string.Plugin_resume)).performClick();
        settle(300);
        com.belverio.pinba.ui.ChoiseResumeActivity resumes = follow(com.belverio.pinba.ui.ChoiseResumeActivity.class);
        click(resumes, R.id.header_img);
        assertTrue(resumes.isFinishing());
        // The resume message is the second in the conversation, after the card.
        com.belverio.pinba.rongcloudMessage.ResumeMessage sent = (com.belverio.pinba.rongcloudMessage.ResumeMessage) messages(peer).get(1).getContent();
        assertEquals(ids[0], sent.getId_());
        View b = bubble(chat, 1);
        // The resume bubble shows the owner's nickname and the resume's function before it is
        // tapped.
        assertEquals(me, text(b, R.id.name));
        assertEquals("Engineer", text(b, R.id.function));
        b.performClick();
        settle(300);
        com.belverio.pinba.ui.PersonnalDetailsActivity details = follow(com.belverio.pinba.ui.PersonnalDetailsActivity.class);
        assertTrue(find(laidOut(details.getWindow().getDecorView()), "Engineer") != null);
    }

    @Test
    public void theLocationPluginOpensTheMapToPickAPlaceAndSendsIt() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        // Both location permissions are granted first, so the map opens without a permission
        // request.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        find(chat.findViewById(R.id.conversation), app.getString(R.string.Plugin_location)).performClick();
        settle(300);
        com.belverio.pinba.ui.MapActvity map = follow(com.belverio.pinba.ui.MapActvity.class);
        // The map's right header text is the confirm label, which is tapped after a location is
        // known.
        assertEquals(app.getString(R.string.confrim), text(map, R.id.header_right_text));
        // a fix as the location client reports it, then confirm
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setPoiName("People's Square");
        // Calls the activity's location callback directly, with a location at 31.2304, 121.4737
        // named People's Square.
        map.onLocationChanged(fix);
        // Confirming sends a LocationMessage with the reported place and finishes the map.
        click(map, R.id.header_right_text);
        assertTrue(map.isFinishing());
        io.rong.message.LocationMessage sent = (io.rong.message.LocationMessage) messages(peer).get(0).getContent();
        // The coordinates are compared within 1e-9 to allow for floating-point rounding.
        assertEquals(31.2304, sent.getLat(), 1e-9);
        assertEquals("People's Square", sent.getPoi());
        // tapping it shows that place on the map
        bubble(chat, 0).performClick();
        settle(300);
        com.belverio.pinba.ui.MapActvity shown = follow(com.belverio.pinba.ui.MapActvity.class);
        // Tapping the location bubble opens MapActvity again, carrying the longitude in the "lng"
        // extra.
        assertEquals(121.4737, shown.getIntent().getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void recallAMessageAndReportTheFriend() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        View root = chat.findViewById(R.id.conversation);
        input(root).setText("oops");
        // The message is sent the same way as in the text test, so it becomes index 0 before it is
        // recalled.
        find(root, "Send").performClick();
        settle(300);
        longPress(chat, messages(peer).get(0));
        choose(app.getString(R.string.recall));
        // After a recall the conversation holds no messages.
        assertEquals(0, messages(peer).size());
        click(chat, R.id.header_img);
        PrivateChatSettingActivity settings = follow(PrivateChatSettingActivity.class);
        click(settings, R.id.re_complaint);
        com.belverio.pinba.ui.ComplaintActivity report = follow(com.belverio.pinba.ui.ComplaintActivity.class);
        // The report intent carries a fixed report_type and the peer's user id, so
        // ComplaintActivity knows what is being reported.
        assertEquals(991003, report.getIntent().getIntExtra("report_type", 0));
        assertEquals(peer.getId_(), report.getIntent().getLongExtra("id", 0));
    }

    @Test
    public void aCompanyAccountIsOfferedNoResumePlugin() throws Exception {
        // Role 2 signs in as a company account; the chat is then opened directly through RongIM,
        // with no befriending.
        signIn(2);
        UserBaseInfo peer = peer();
        RongIM.getInstance().startPrivateChat(app, peer.getRongcloud_id(), peer.getNickname());
        View root = followChat().findViewById(R.id.conversation);
        assertTrue(find(root, app.getString(R.string.Plugin_card)) != null);
        assertTrue(find(root, app.getString(R.string.Plugin_location)) != null);
        // find returns null when no view carries that text, so a company account has card and
        // location plugins but no resume plugin.
        assertTrue(find(root, app.getString(R.string.Plugin_resume)) == null);
    }
}
