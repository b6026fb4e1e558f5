package com.belverio.pinba;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the experts, topics and cards tests: rows, popups, dialogs and screens the app returns to. */
final class Screens {
    private Screens() {
    }

    /** The row of a RecyclerView at that adapter position, laid out as on a 360dp screen. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** Taps the row of a ListView at that position. */
    static void row(ListView list, int position) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View v = list.getAdapter().getView(position, null, list);
        if (!v.performClick()) {
            list.performItemClick(v, position, list.getAdapter().getItemId(position));
        }
        AppTest.settle(600);
    }

    /** The popup shown last, which must be showing. */
    static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup showing", p != null && p.isShowing());
        return p;
    }

    /** Taps an entry of the MenuPopwindow shown last. */
    static void menu(int position) throws InterruptedException {
        ListView list = (ListView) popup().getContentView();
        list.performItemClick(null, position, position);
        AppTest.settle(600);
    }

    static int menuSize() {
        return ((ListView) popup().getContentView()).getAdapter().getCount();
    }

    /** Confirms the dialog shown last. */
    static void confirm() throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTest.settle(600);
    }

    /** The app went back to an open screen (CLEAR_TOP|SINGLE_TOP): that screen gets the intent. */
    static void returnTo(Activity open) throws InterruptedException {
        Intent intent = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) intent = i;
        assertNotNull("no screen was started", intent);
        assertEquals(open.getClass().getName(), intent.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(Activity.class, open, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        AppTest.settle(300);
    }
}
