/*
 * Shows a full-screen dimmed popup, anchored at the bottom, with a remove button and a cancel
 * button. Remove calls the BlaclistClick given through the setter, if there is one, and then
 * closes the popup; cancel only closes it. The callback is read at tap time, so it may be set
 * before or after showing.
 */
package com.belverio.pinba.view.chatpop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belverio.pinba.R;

/**
 * Bottom sheet of the blacklist: "remove from blacklist" reports through BlaclistClick and closes;
 * cancel only closes.
 */
public class BlacklistBottomPopwindow extends PopupWindow {

    public interface BlaclistClick {
        void click();
    }

    private BlaclistClick blaclistClick;

    public BlacklistBottomPopwindow(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.blacklist_dialog_bottom, null);
        ((TextView) view.findViewById(R.id.dialog_cancel)).setText(R.string.cancel);
        view.findViewById(R.id.dialog_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, remove behaves like cancel.
                if (blaclistClick != null) {
                    blaclistClick.click();
                }
                // Dismissed after the callback returns, so the popup is still showing while the
                // callback runs.
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key events, which lets the back key close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x90000000));
    }

    public void showAtLocation(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void setBlaclistClick(BlaclistClick blaclistClick) {
        this.blaclistClick = blaclistClick;
    }
}
