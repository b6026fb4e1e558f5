/*
 * Builds a full-screen popup from dialog_bottom and sets its three labels in code. The article and
 * quiz actions both go through write, which closes the sheet and then opens the editor with the
 * chosen number in the "type" extra. Callers show it at the bottom with showAtLocation(View).
 */
package com.belverio.pinba.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belverio.pinba.R;
import com.belverio.pinba.ui.WriteQuizArticleActivity;
import com.belverio.pinba.utils.AppUtils;

/**
 * Bottom sheet of the topics tab: "write article" opens WriteQuizArticleActivity with type 104,
 * "quiz" with type 105; cancel only closes.
 */
public class BottomPopwindow extends PopupWindow {

    public BottomPopwindow(final Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_bottom, null);
        ((TextView) view.findViewById(R.id.dialog_article)).setText(R.string.WorkFragment_write_article);
        ((TextView) view.findViewById(R.id.dialog_quiz)).setText(R.string.WorkFragment_quiz);
        ((TextView) view.findViewById(R.id.dialog_cancel)).setText(R.string.cancel);
        view.findViewById(R.id.dialog_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write(context, 104);
            }
        });
        view.findViewById(R.id.dialog_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write(context, 105);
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
        // Full height with the translucent background below dims the whole screen behind the
        // sheet.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input and the back key closes it.
        setFocusable(true);
        // Black at alpha 0x90, which is about 56% opacity.
        setBackgroundDrawable(new ColorDrawable(0x90000000));
    }

    private void write(Context context, int type) {
        // Closed first, so the sheet is not still showing when the user comes back from the
        // editor.
        dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        AppUtils.toActivity(context, WriteQuizArticleActivity.class, bundle);
    }

    public void showAtLocation(View parent) {
        // Offsets of 0 keep the sheet flush with the bottom of the window.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
