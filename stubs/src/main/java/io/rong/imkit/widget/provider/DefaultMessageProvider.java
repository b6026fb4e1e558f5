// Stand-in for the RongCloud IM kit: renders, as one line of text, any message class that has no registered provider.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = MessageContent.class)
public class DefaultMessageProvider extends IContainerItemProvider.MessageProvider<MessageContent> {
    @Override
    public View newView(Context context, ViewGroup group) {
        TextView v = new TextView(context);
        // This is 8 dp of padding on each side: at density 2 it is 16 px.
        int p = (int) (8 * context.getResources().getDisplayMetrics().density);
        v.setPadding(p, p, p, p);
        return v;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(MessageContent c) {
        // A VoiceMessage with duration 5 reads [Voice] 5"; a class not listed here, a null content
        // or a null text gives an empty summary.
        String s = c instanceof TextMessage ? ((TextMessage) c).getContent()
                : c instanceof VoiceMessage ? "[Voice] " + ((VoiceMessage) c).getDuration() + "\""
                : c instanceof LocationMessage ? "[Location] " + ((LocationMessage) c).getPoi()
                : c instanceof ContactNotificationMessage ? ((ContactNotificationMessage) c).getMessage() : "";
        return new SpannableString(s == null ? "" : s);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
    }
}
