// Stand-in for the RongCloud IM kit: the list of the user's conversations (title, unread count, summary of the
// latest message). A click goes to the ConversationListBehaviorListener first, else opens the conversation.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private final List<UIConversation> conversations = new ArrayList<>();
    private final Runnable refresh = this::refresh;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context c = parent.getContext();
            UIConversation ui = conversations.get(position);
            // Rows show only the title, the unread count and a summary line, while the kit's own
            // conversation row also shows the portrait and the time.
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (10 * c.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(c);
            int unread = ui.getUnReadMessageCount();
            title.setText(ui.getUIConversationTitle() + (unread > 0 ? " (" + unread + ")" : ""));
            row.addView(title);
            TextView summary = new TextView(c);
            summary.setSingleLine(true);
            summary.setText(RongIM.getContentSummary(ui.getMessageContent(), ui.getConversationSenderId()));
            row.addView(summary);
            return row;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation ui = conversations.get(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(getActivity(), view, ui)) {
                RongIM.getInstance().startConversation(getActivity(), ui.getConversationType(), ui.getConversationTargetId(), ui.getUIConversationTitle());
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(getActivity(), view, conversations.get(position));
        });
        RongIM.addObserver(refresh);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.removeObserver(refresh);
        super.onDestroyView();
    }

    private void refresh() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                for (Conversation c : list) conversations.add(RongIM.getInstance().getUIConversation(c));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
