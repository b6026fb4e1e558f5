/*
 * Connects CompanySizeActivity's header views and list to the views in its layout, and sends taps
 * on the back icon and on the right-hand header text to the activity's onViewClicked. The
 * constructor looks up each view by id and assigns it to the activity's field. It keeps the two
 * clickable views so that unbind can later detach their listeners and clear every field.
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

public class CompanySizeActivity_ViewBinding implements Unbinder {
    private CompanySizeActivity target;

    private View view2131755652;
    private View view2131755674;

    @UiThread
    public CompanySizeActivity_ViewBinding(CompanySizeActivity target) {
        // With no explicit root, views are searched under the window's decor view, so the
        // activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompanySizeActivity_ViewBinding(final CompanySizeActivity target, View source) {
        this.target = target;

        View view;
        // If the id is missing from the layout, this fails with a message naming the field and
        // method, rather than leaving the field null.
        view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
        target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
        view2131755652 = view;
        // The debouncing listener filters rapid repeat taps and then forwards the clicked view, so
        // one handler serves both clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
        target.companySizeList = Utils.findRequiredViewAsType(source, R.id.company_size_list, "field 'companySizeList'", ListView.class);
        view = Utils.findRequiredView(source, R.id.header_right_text, "field 'headerRightText' and method 'onViewClicked'");
        target.headerRightText = Utils.castView(view, R.id.header_right_text, "field 'headerRightText'", TextView.class);
        view2131755674 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanySizeActivity target = this.target;
        // Nulling target first makes a second unbind throw instead of repeating the clean-up.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerLeftIcon = null;
        target.headerTitle = null;
        target.companySizeList = null;
        target.headerRightText = null;
        target.headerLayout = null;

        // The anonymous listeners capture the activity, so detaching them drops that reference
        // once unbinding is done.
        view2131755652.setOnClickListener(null);
        view2131755652 = null;
        view2131755674.setOnClickListener(null);
        view2131755674 = null;
    }
}
