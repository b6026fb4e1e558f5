/*
 * Chat-panel entry for sending a resume. Its icon and title come from resources. A click puts the
 * conversation's target id and type into a Bundle and opens ChoiseResumeActivity with them.
 */
package com.belverio.pinba.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.belverio.pinba.R;
import com.belverio.pinba.ui.ChoiseResumeActivity;
import com.belverio.pinba.utils.AppUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 简历: opens ChoiseResumeActivity, which sends the chosen resume to this conversation (role 1 only).
 */
public class ResumePlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.plugin_resume);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.Plugin_resume);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Bundle bundle = new Bundle();
        bundle.putString("targetId", extension.getTargetId());
        bundle.putSerializable("conversationType", extension.getConversationType());
        // Started from the fragment's host activity, so the fragment must still be attached when
        // the click comes in.
        AppUtils.toActivity(currentFragment.getActivity(), ChoiseResumeActivity.class, bundle);
    }

    /**
     * Nothing is handled here because the chosen resume is sent by the opened activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
