/*
 * Connects EditCardActivity's annotated fields to the views found in its layout and routes
 * back-icon clicks to onViewClicked. The one-argument constructor searches the window's decor
 * view. unbind nulls the fields and removes the click listener, and calling it a second time
 * throws IllegalStateException.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class EditCardActivity_ViewBinding implements Unbinder {

    private EditCardActivity target;
    /**
     * Kept so that unbind can remove the listener from the same view it was set on.
     */
    private View headerLeftIconView;

    @UiThread
    public EditCardActivity_ViewBinding(EditCardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditCardActivity_ViewBinding(EditCardActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing, and the description names the field and
        // method in that error.
        View view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
        target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
        headerLeftIconView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so finish is not triggered twice
        // by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        target.editCard = Utils.findRequiredViewAsType(source, R.id.edit_card, "field 'editCard'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditCardActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.headerLeftIcon = null;
            target.headerTitle = null;
            target.headerLayout = null;
            target.editCard = null;
            this.headerLeftIconView.setOnClickListener(null);
            this.headerLeftIconView = null;
        }
    }
}
