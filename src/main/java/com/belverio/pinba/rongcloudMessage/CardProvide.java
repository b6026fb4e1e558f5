/*
 * Renders a chat bubble for CardMessage content in RongCloud IMKit. newView inflates the card
 * layout and stores a holder in the view tag. bindView loads the card background image into that
 * holder, and a tap opens the card details screen with the card's id. newView also saves the
 * Context in a field that bindView and onItemClick use later, so both rely on newView having run
 * first on this provider instance.
 */
package com.belverio.pinba.rongcloudMessage;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.ui.CardDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.L;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Item provider
 * 消息显示类继承 IContainerItemProvider.MessageProvider.
 * newView  创建 View，bindView：绑定数据到 view
 * <p>
 * onItemLongClick 为默认实现.
 */

@ProviderTag(messageContent = CardMessage.class, showReadState = true, showPortrait = true, showSummaryWithName = true)
public class CardProvide extends IContainerItemProvider.MessageProvider<CardMessage> {

    /**
     * Holder kept in the item view's tag so bindView can reach the image without searching the
     * view tree on every bind.
     */
    class ViewHodle {
        ImageView bg;
    }

    private Context context;
    @Override
    public void bindView(View v, int position, CardMessage content, UIMessage message) {
        ViewHodle hodle = (ViewHodle) v.getTag();
        // Glide caches both the source and the decoded bitmap on disk. If the load fails, the
        // default card image is shown instead.
        GlideApp.with(context).asBitmap().load(content.getCard_bg()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.img_namecard).into(hodle.bg);
    }

    @Override
    public Spannable getContentSummary(CardMessage content) {
        // The conversation list shows the same localized label for every card message, whatever
        // its content.
        return new SpannableString(MyApplication.getAppliation().getResources().getString(R.string.card_message));
    }

    @Override
    public void onItemClick(View view, int position, CardMessage content, UIMessage message) {
        Bundle bundle = new Bundle();
        // The details screen receives the card's id as a long under the "card_id" key.
        bundle.putLong("card_id",content.getCard_id());
        L.e("id",""+content.getCard_id());
        AppUtils.toActivity(context,CardDetailsActivity.class,bundle);
    }

    @Override
    public void onItemLongClick(View view, int position, CardMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context =context;
        View view = LayoutInflater.from(context).inflate(R.layout.message_card, null);
        ViewHodle viewHodle = new ViewHodle();
        viewHodle.bg = view.findViewById(R.id.card_bg);
        view.setTag(viewHodle);
        return view;
    }
}
