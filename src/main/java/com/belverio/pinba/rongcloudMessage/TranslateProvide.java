/*
 * Shows TranslateMessage content as plain text in a bubble without portrait or sender name.
 * newView inflates the layout and keeps a holder in the view tag, and bindView writes the message
 * text into it. Neither a tap nor a long press does anything.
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

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Item provider
 * 消息显示类继承 IContainerItemProvider.MessageProvider.
 * newView  创建 View，bindView：绑定数据到 view
 * onItemClick 为默认实现.
 * <p>
 * onItemLongClick 为默认实现.
 */

@ProviderTag(messageContent = TranslateMessage.class, showReadState = true, showPortrait = false, showSummaryWithName = false)
public class TranslateProvide extends IContainerItemProvider.MessageProvider<TranslateMessage> {


    class ViewHodle {
        TextView textView;
    }

    @Override
    public void bindView(View v, int position, TranslateMessage content, UIMessage message) {
        ViewHodle viewHodle = (ViewHodle) v.getTag();
        // The text is overwritten on every bind, so a reused view never keeps the previous
        // message's text.
        viewHodle.textView.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TranslateMessage content) {

        // An empty summary means these messages contribute no preview text to the conversation
        // list.
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, TranslateMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, TranslateMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_translate, null);
        ViewHodle viewHodle = new ViewHodle();
        viewHodle.textView = view.findViewById(R.id.translate_text);
        view.setTag(viewHodle);
        return view;
    }
}
