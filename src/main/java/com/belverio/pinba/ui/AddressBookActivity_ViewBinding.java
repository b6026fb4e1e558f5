/*
 * Connects AddressBookActivity's annotated view fields and its back-icon click handler to the
 * views in its layout. The constructor looks up each view by id in source (the window's decor view
 * by default), casts it to the field's type and stores it in the activity. unbind clears those
 * fields and the click listener, and may run only once.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class AddressBookActivity_ViewBinding implements Unbinder {
    private AddressBookActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View headerLeftIconView;

    @UiThread
    public AddressBookActivity_ViewBinding(AddressBookActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source; the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
        target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
        headerLeftIconView = view;
        // Clicks on the back icon are passed to the activity's onViewClicked through ButterKnife's
        // debouncing listener, which ignores rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
        target.rcey = Utils.findRequiredViewAsType(source, R.id.rcey, "field 'rcey'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddressBookActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind call throws at the check above.
        this.target = null;

        target.headerLeftIcon = null;
        target.headerTitle = null;
        target.headerLayout = null;
        target.rcey = null;

        headerLeftIconView.setOnClickListener(null);
        headerLeftIconView = null;
    }
}
