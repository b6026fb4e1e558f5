package com.belverio.pinba;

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

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21 private chat: sending, the long-press menu, chat settings. */
public class ChatTest extends PeerBase {

    private PingbaConversationActivity chatWithFriend(UserBaseInfo peer) throws Exception {
        MainActivity main = signIn(1);
        befriend(peer);
        EventBus.getDefault().post(new FriendsAcceptMessage());
        settle(1000);
        ContactsActivity contacts = contacts(main);
        tapFriend(contacts, peer.getNickname());
        return followChat();
    }

    private static List<Message> messages(UserBaseInfo peer) {
        return RongIM.getInstance().getMessages(Conversation.ConversationType.PRIVATE, peer.getRongcloud_id());
    }

    private static EditText input(View v) {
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
        RongIM.getConversationClickListener().onMessageLongClick(chat, chat.findViewById(R.id.header_title), m);
        settle(300);
    }

    @Test
    public void sendTextTranslateAReplyAndDelete() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        View root = chat.findViewById(R.id.conversation);
        input(root).setText("你好");
        find(root, "Send").performClick();
        settle(300);
        Message mine = messages(peer).get(0);
        assertEquals("你好", ((TextMessage) mine.getContent()).getContent());
        assertTrue(find(root, "你好") != null);
        arrive(peer, "RC:TxtMsg", new JSONObject().put("content", "hello"));
        Message reply = messages(peer).get(1);
        longPress(chat, reply);
        choose(app.getString(R.string.translate));
        settle(1500);
        List<Message> all = messages(peer);
        assertEquals(3, all.size());
        TranslateMessage t = (TranslateMessage) all.get(2).getContent();
        assertTrue(t.getContent(), t.getContent().startsWith("[zh]"));
        assertEquals(all.get(2).getMessageId(), MyApplication.dbManager.selector(TranslateEntity.class)
                .where("id_", "=", reply.getMessageId()).findFirst().getText_id());
        // the menu now offers to remove the translation
        longPress(chat, reply);
        choose(app.getString(R.string.remove_translate));
        assertEquals(2, messages(peer).size());
        longPress(chat, mine);
        choose(app.getString(R.string.delete));
        assertEquals(1, messages(peer).size());
    }

    @Test
    public void voiceToTextWithoutSpeechServiceAndChatSettings() throws Exception {
        UserBaseInfo peer = peer();
        PingbaConversationActivity chat = chatWithFriend(peer);
        java.io.File f = new java.io.File(app.getCacheDir(), "v.amr");
        java.nio.file.Files.write(f.toPath(), new byte[64]);
        arrive(peer, "RC:VcMsg", new JSONObject().put("uri", android.net.Uri.fromFile(f).toString()).put("duration", 2));
        Message voice = messages(peer).get(0);
        longPress(chat, voice);
        choose(app.getString(R.string.treated_text));
        settle(500);
        // no recognition here: nothing is added and nothing is stored as its text
        assertEquals(1, messages(peer).size());
        assertEquals(0, MyApplication.dbManager.selector(TranslateEntity.class).where("id_", "=", voice.getMessageId()).count());
        click(chat, R.id.header_img);
        PrivateChatSettingActivity settings = follow(PrivateChatSettingActivity.class);
        click(settings, R.id.re_top);
        click(settings, R.id.re_sound);
        final Conversation[] c = new Conversation[1];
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
        click(settings, R.id.re_clean);
        confirm();
        assertEquals(0, messages(peer).size());
        assertEquals(app.getString(R.string.clean_success), toast());
    }
}
