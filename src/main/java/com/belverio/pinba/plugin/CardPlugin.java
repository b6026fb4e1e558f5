/*
 * Chat-panel entry for sending a card. Its icon and title come from resources. A click packs the
 * current conversation's target id and conversation type into a Bundle and opens
 * ChoiceCardActivity with it.
 */
package com.belverio.pinba.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.belverio.pinba.R;
import com.belverio.pinba.ui.ChoiceCardActivity;
import com.belverio.pinba.utils.AppUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 名片: opens ChoiceCardActivity, which sends the chosen card to this conversation.
 */
public class CardPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.plugin_card);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.Plugin_card);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", extension.getTargetId());
        bundle.putSerializable("conversationType", extension.getConversationType());
        // The screen is started from the fragment's host activity, so currentFragment must still
        // be attached when the click arrives.
        AppUtils.toActivity(currentFragment.getActivity(), ChoiceCardActivity.class, bundle);
    }

    /**
     * Left empty because the card is sent from the opened activity and nothing comes back through
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
