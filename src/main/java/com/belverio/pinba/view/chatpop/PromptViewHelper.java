/*
 * Opens a popup menu next to a view. addPrompt needs a manager set first; it has the manager build
 * the menu view, measures it, works out the screen position through the manager's Location and
 * shows it there. A tap on an item comes back through onItemClick, which closes the popup and
 * passes the position on.
 */
package com.belverio.pinba.view.chatpop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a ChatPromptViewManager's menu at a message bubble. addPrompt is called from the
 * long-click callback, so it opens the menu at once; a tap on an item closes it and reports the
 * item's position.
 */
public class PromptViewHelper {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Activity activity;
    private ChatPromptViewManager promptViewManager;
    private OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public PromptViewHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPromptViewManager(ChatPromptViewManager promptViewManager) {
        this.promptViewManager = promptViewManager;
    }

    public void addPrompt(View view) {
        // Without a manager, or while the activity is finishing, the call does nothing.
        if (promptViewManager == null || activity.isFinishing()) {
            return;
        }
        View content = promptViewManager.createPromptView(this);
        // The Location calculators read the content's measured size, known only after this; e.g. a
        // 300 px tall menu over a view at y 200 gives -100, so it opens below the view instead.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] xy = promptViewManager.getLocation().calculateLocation.calculate(location, view, content);
        // NO_GRAVITY makes xy offsets from the top-left of the screen.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }

    /**
     * popupWindow is the one opened last; each addPrompt replaces it.
     */
    void onItemClick(int position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
