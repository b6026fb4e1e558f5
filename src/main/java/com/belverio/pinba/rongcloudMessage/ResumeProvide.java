/*
 * Renders ResumeMessage content as a card showing a portrait, nickname and job function, and opens
 * the person's details screen when tapped. newView inflates the layout, saves the Context in a
 * field and stores a holder in the view tag. bindView fills that holder, and onItemClick uses the
 * saved Context to start the activity. Both therefore rely on newView having been called on this
 * provider beforehand.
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
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.ui.PersonnalDetailsActivity;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.GlideApp;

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

@ProviderTag(messageContent = ResumeMessage.class, showReadState = true, showPortrait = true, showSummaryWithName = true)
public class ResumeProvide extends IContainerItemProvider.MessageProvider<ResumeMessage> {

    /**
     * Cached in the item view's tag so binding does not repeat the findViewById lookups.
     */
    class ViewHodle {
        ImageView img;
        TextView name, function;
    }

    private Context context;

    @Override
    public void bindView(View v, int position, ResumeMessage content, UIMessage message) {
        ViewHodle hodle = (ViewHodle) v.getTag();
        hodle.name.setText(content.getNickName());
        hodle.function.setText(content.getFunction());
        // The portrait is loaded as a bitmap with full disk caching. On failure the default male
        // avatar is shown.
        GlideApp.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_user_male).load(content.getPortrait()).into(hodle.img);
    }

    @Override
    public Spannable getContentSummary(ResumeMessage content) {
        // Every resume message is summarised in the conversation list by the same localized label.
        return new SpannableString(MyApplication.getAppliation().getResources().getString(R.string.resume));
    }

    @Override
    public void onItemClick(View view, int position, ResumeMessage content, UIMessage message) {
        Bundle bundle = new Bundle();
        // The details screen receives the resume's id as a long under the "id_" key.
        bundle.putLong("id_", content.getId_());
        AppUtils.toActivity(context, PersonnalDetailsActivity.class, bundle);
    }

    @Override
    public void onItemLongClick(View view, int position, ResumeMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.message_resume, null);
        ViewHodle viewHodle = new ViewHodle();
        viewHodle.img = view.findViewById(R.id.img);
        viewHodle.name = view.findViewById(R.id.name);
        viewHodle.function = view.findViewById(R.id.function);
        view.setTag(viewHodle);
        return view;
    }
}
