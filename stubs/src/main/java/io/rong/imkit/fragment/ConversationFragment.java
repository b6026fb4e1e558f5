// Stand-in for the RongCloud IM kit: the conversation screen's body. Shows the messages of the conversation named by
// the hosting activity's data URI (.../conversation/<type>?targetId=..) through the registered message providers,
// with the input and plugin bar (RongExtension) below.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The list is rebuilt from RongIM's in-memory messages on every change notice and scrolled to the
 * end, with no loading of older history from a server.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private ListView listView;
    private final List<Message> messages = new ArrayList<>();
    private final Runnable refresh = this::refresh;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(position, parent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(this, conversationType, targetId);
        root.addView(extension);
        RongIM.addObserver(refresh);
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    @Override
    public void onDestroyView() {
        RongIM.removeObserver(refresh);
        extension.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** false: the activity handles Back. */
    public boolean onBackPressed() {
        return false;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    private void refresh() {
        messages.clear();
        messages.addAll(RongIM.getInstance().getMessages(conversationType, targetId));
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    /** One message: its provider's view, aligned by direction, with the sender's name when the tag shows portraits. */
    @SuppressWarnings("unchecked")
    private View row(final int position, ViewGroup parent) {
        final Context c = getActivity();
        final Message m = messages.get(position);
        final IContainerItemProvider.MessageProvider p = RongIM.getMessageProvider(m.getContent().getClass());
        ProviderTag tag = RongIM.getProviderTag(p);
        final UIMessage ui = UIMessage.obtain(m);
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                : m.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
        int pad = (int) (6 * c.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        final RongIM.ConversationClickListener l = RongIM.getConversationClickListener();
        // When the tag asks for a portrait, only the sender's name is shown as a clickable line of
        // text, not the avatar image the kit draws.
        if (tag.showPortrait()) {
            final UserInfo u = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            TextView name = new TextView(c);
            name.setText(u != null && u.getName() != null ? u.getName() : m.getSenderUserId());
            name.setOnClickListener(v -> {
                if (l != null) l.onUserPortraitClick(c, conversationType, u, targetId);
            });
            name.setOnLongClickListener(v -> l != null && l.onUserPortraitLongClick(c, conversationType, u, targetId));
            row.addView(name);
        }
        View v = p.newView(c, row);
        p.bindView(v, position, ui);
        v.setOnClickListener(view -> {
            if (l == null || !l.onMessageClick(c, view, m)) p.onItemClick(view, position, m.getContent(), ui);
        });
        v.setOnLongClickListener(view -> {
            if (l == null || !l.onMessageLongClick(c, view, m)) p.onItemLongClick(view, position, m.getContent(), ui);
            return true;
        });
        row.addView(v);
        return row;
    }
}
