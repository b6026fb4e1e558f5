/*
 * Displays NotifyMessage items as centred system-style text with no portrait or name. The bubble
 * (bindView) and the conversation-list summary (getContentSummary) both turn the message's to_type
 * code into one of four localized comment notices through the same switch, so any change to the
 * mapping has to be made in both places. Tapping does nothing. A long press offers a single delete
 * option that removes the message through RongIM.
 */
package com.belverio.pinba.rongcloudMessage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belverio.pinba.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(
        messageContent = NotifyMessage.class,
        showProgress = false,
        showPortrait = false,
        showSummaryWithName = false,
        centerInHorizontal = true)
public class NotifyMessageProvider extends IContainerItemProvider.MessageProvider<NotifyMessage> {

    /**
     * Static holder, so it keeps no reference to the provider. newView stores it in the view tag
     * for bindView to read.
     */
    private static class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_group_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = view.findViewById(R.id.rc_msg);
        // LinkMovementMethod lets any clickable spans in the text respond to touches.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, NotifyMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // Starts empty, so a to_type outside 102–105 sets a blank text rather than leaving the
        // previous text of a reused view.
        String str = "";
        // Example: to_type 104 selects the article-comment string, while 101 matches no case and
        // the empty string is set.
        switch (content.getTo_type()) {
            case 102: {//简历评论
                str = RongContext.getInstance().getString(R.string.comment_resume);
            }
            break;
            case 105: {//问卷评论
                str = RongContext.getInstance().getString(R.string.comment_quiz);
            }
            break;
            case 103: {//机构评论
                str = RongContext.getInstance().getString(R.string.comment_expert);
            }
            break;
            case 104: {//文章评论
                str = RongContext.getInstance().getString(R.string.comment_article);
            }
            break;
        }
        viewHolder.contentTextView.setText(str);
    }

    @Override
    public Spannable getContentSummary(NotifyMessage content) {
        String str = "";
        // Same mapping as bindView. An unknown code produces an empty summary.
        switch (content.getTo_type()) {
            case 102: {
                str = RongContext.getInstance().getString(R.string.comment_resume);
            }
            break;
            case 105: {
                str = RongContext.getInstance().getString(R.string.comment_quiz);
            }
            break;
            case 103: {
                str = RongContext.getInstance().getString(R.string.comment_expert);
            }
            break;
            case 104: {
                str = RongContext.getInstance().getString(R.string.comment_article);
            }
            break;
        }
        return new SpannableString(str);
    }

    @Override
    public void onItemClick(View view, int position, NotifyMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, NotifyMessage content, final UIMessage message) {
        // The menu has exactly one entry, so index 0 is the only choice the listener can receive.
        String[] items = new String[1];
        items[0] = view.getContext().getResources().getString(R.string.de_dialog_item_message_delete);
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // message is declared final so the anonymous listener can capture it. The null
                    // callback means the delete result is not reported back here.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                }
            }
        }).show();
    }
}
