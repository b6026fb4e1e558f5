/*
 * Renders RongCloud contact notifications in a conversation. newView inflates a notice layout and
 * stores its text view in the view's tag. bindView and the conversation-list summary both take
 * their text from getText, and a tap opens NewFriendsActivity. getText chooses a string resource
 * by the notification's operation and fills in the sender's name.
 */
package com.belverio.pinba.rongcloudMessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.ui.NewFriendsActivity;
import com.belverio.pinba.utils.AppUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.ContactNotificationMessage;

/**
 * 好友通知: a centred notice row for friend requests and acceptances. A click opens the new
 * friends list, where requests are accepted.
 */
@ProviderTag(
        messageContent = ContactNotificationMessage.class,
        showProgress = false,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true)
public class ContactNotificationMessageProvider extends IContainerItemProvider.MessageProvider<ContactNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
        // bindView casts this tag straight back to a TextView, so the layout must keep a TextView
        // with the id rc_msg.
        view.setTag(view.findViewById(R.id.rc_msg));
        return view;
    }

    @Override
    public void bindView(View v, int position, ContactNotificationMessage content, UIMessage message) {
        ((TextView) v.getTag()).setText(getText(content));
    }

    @Override
    public Spannable getContentSummary(ContactNotificationMessage content) {
        return new SpannableString(getText(content));
    }

    @Override
    public void onItemClick(View view, int position, ContactNotificationMessage content, UIMessage message) {
        AppUtils.toActivity(view.getContext(), NewFriendsActivity.class);
    }

    /**
     * "Request" 请求加好友, "AcceptResponse" 同意了请求; any other operation shows the message's text.
     */
    private String getText(ContactNotificationMessage content) {
        // When the notification carries no user info, the sender's user id is used instead. A
        // request without an attached profile then shows the raw id in the text.
        String name = content.getUserInfo() != null ? content.getUserInfo().getName() : content.getSourceUserId();
        if ("Request".equals(content.getOperation())) {
            return RongContext.getInstance().getString(R.string.Contact_notify_request, name);
        } else if ("AcceptResponse".equals(content.getOperation())) {
            return RongContext.getInstance().getString(R.string.Contact_notify_accept, name);
        }
        // Any other operation shows the message text, or an empty string when that is null, so the
        // row and the summary always receive a non-null string.
        return content.getMessage() == null ? "" : content.getMessage();
    }
}
