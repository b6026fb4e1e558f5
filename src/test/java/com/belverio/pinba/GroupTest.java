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

/** J22 group chats. */
public class GroupTest extends PeerBase {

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
        list.getAdapter().getView(0, null, list).findViewById(R.id.re_group_list).performClick();
        settle(300);
        MyGroupActivity groups = follow(MyGroupActivity.class);
        click(groups, R.id.header_img);
        ChatEditActivity edit = follow(ChatEditActivity.class);
        type(edit, R.id.editText, "Team");
        click(edit, R.id.confrim);
        assertTrue(edit.isFinishing());
        RecyclerView rv = laidOut(groups.findViewById(R.id.group_list));
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        settle(300);
        PingbaConversationActivity chat = followChat();
        assertTrue(text(chat, R.id.header_title).startsWith("Team"));
        // a group message is kept in the group conversation
        View root = chat.findViewById(R.id.conversation);
        android.widget.EditText input = (android.widget.EditText) findInput(root);
        input.setText("hello all");
        find(root, "Send").performClick();
        settle(300);
        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        assertEquals("hello all", ((io.rong.message.TextMessage) RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, groupId).get(0).getContent()).getContent());
        click(chat, R.id.header_img);
        GroupChatSettingActivity settings = follow(GroupChatSettingActivity.class);
        assertEquals(app.getString(R.string.GroupChatSetting_dissolution), text(settings, R.id.confrim));
        click(settings, R.id.re_group_name);
        ChatEditActivity rename = follow(ChatEditActivity.class);
        type(rename, R.id.editText, "Team B");
        click(rename, R.id.confrim);
        assertEquals("Team B", text(settings, R.id.is_group_name));
        assertEquals("Team B", info(groupId).getGroup_name());
        // the owner dissolves it: gone on the server and from the conversations, back on the main screen
        click(settings, R.id.confrim);
        confirm();
        follow(MainActivity.class);
        assertEquals("group not found", groupInfo(groupId).getMsg());
        assertEquals(0, RongIM.getInstance().getMessages(Conversation.ConversationType.GROUP, groupId).size());
    }

    @Test
    public void aMemberQuitsButTheOwnerMayNot() throws Exception {
        signIn(1);
        UserBaseInfo owner = peer();
        GroupEntity g = new GroupEntity();
        g.setUid(owner.getId_());
        g.setGroup_name("Owners");
        Response made = post(g, "createGroup");
        GroupEntity created = new Gson().fromJson(new Gson().toJson(made.getData()), GroupEntity.class);
        AddGroupMembers add = new AddGroupMembers();
        add.setUid(owner.getId_());
        add.setGroup_id(String.valueOf(created.getId_()));
        add.setUser_list(java.util.Collections.singletonList((long) ContextParameter.getUsersInfo().getId_()));
        assertEquals(200, post(add, "addMembers").getCode());
        android.os.Bundle b = new android.os.Bundle();
        b.putString("targetId", created.getGroup_rong_id());
        GroupChatSettingActivity settings = open(GroupChatSettingActivity.class, b);
        assertEquals(app.getString(R.string.GroupChatSetting_exit), text(settings, R.id.confrim));
        assertEquals(View.GONE, settings.findViewById(R.id.re_transfer).getVisibility());
        click(settings, R.id.confrim);
        confirm();
        follow(MainActivity.class);
        assertEquals(1, info(created.getGroup_rong_id()).getTotal_member());
        GroupExit exit = new GroupExit();
        exit.setUid(owner.getId_());
        exit.setGroup_id(String.valueOf(created.getId_()));
        assertEquals("the group owner must transfer or dissolve the group", post(exit, "groupExit").getMsg());
    }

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
        for (int i = 0; i < 100 && reply[0] == null; i++) settle(50);
        return reply[0];
    }

    private GroupEntity info(String id) throws InterruptedException {
        return (GroupEntity) groupInfo(id).getData();
    }
}
