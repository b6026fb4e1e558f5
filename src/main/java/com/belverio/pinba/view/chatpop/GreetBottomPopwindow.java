/*
 * Shows a full-screen bottom popup with two choices and a cancel entry. The two choices pass code
 * 1 or 2 to the registered DialogClick and then dismiss the popup. Cancel only dismisses it. The
 * listeners read the callback field when clicked, so setDialogClick can be called after
 * construction. With no callback set, the choices only close the popup.
 */
package com.belverio.pinba.view.chatpop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belverio.pinba.R;

public class GreetBottomPopwindow extends PopupWindow {

    /**
     * 抛出接口，而不是直接获取视图进行操作
     */
    public interface DialogClick {
        /**
         * 回调接口
         * 1 文章
         * 2 问答
         */
        void click(int code);
    }

    private DialogClick dialogClick;

    public GreetBottomPopwindow(final Context context) {
        super(context);

        View view = View.inflate(context, R.layout.greet_dialog_bottom, null);

        /**
         * 底部弹窗回调接口
         */
        view.findViewById(R.id.dialog_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClick != null) {
                    dialogClick.click(1);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.dialog_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClick != null) {
                    dialogClick.click(2);
                }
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
        // Focusable lets the popup take key input, so the back key closes it.
        setFocusable(true);
        // A translucent dark fill covers the whole screen behind the bottom content, because the
        // window is MATCH_PARENT in both sizes.
        setBackgroundDrawable(new ColorDrawable(0x90000000));

    }


    /**
     * Pins the window to the bottom of the parent's window with no offset.
     */
    public void showAtLocation(View parent) {
        //displays the contents at the bottom of the window
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    public DialogClick getDialogClick() {
        return dialogClick;
    }

    public void setDialogClick(DialogClick dialogClick) {
        this.dialogClick = dialogClick;
    }

}
