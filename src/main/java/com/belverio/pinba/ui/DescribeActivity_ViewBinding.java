/*
 * Connects DescribeActivity's layout to its fields and its click handler. The constructor looks up
 * each required view by id, casts it to the field's type and stores it on the target, and unbind()
 * undoes all of that. The back icon and the confirm button each get a DebouncingOnClickListener
 * that forwards to target.onViewClicked, which then switches on the view id. Both clickable views
 * are also kept here so their listeners can be removed on unbind.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class DescribeActivity_ViewBinding implements Unbinder {
  private DescribeActivity target;

  private View headerLeftIconView;
  private View confrimView;

  @UiThread
  public DescribeActivity_ViewBinding(DescribeActivity target) {
    // Activity form: it uses the window's decor view as the root for the id lookups, so it has to
    // run after setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DescribeActivity_ViewBinding(final DescribeActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, the lookup fails with an error built from this text,
    // naming both the field and the method that depend on the view.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confrim, "field 'confrim' and method 'onViewClicked'");
    target.confrim = Utils.castView(view, R.id.confrim, "field 'confrim'", Button.class);
    confrimView = view;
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
    // Clearing target first makes a second unbind() throw IllegalStateException instead of
    // touching the views again.
    DescribeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.describe = null;
    target.confrim = null;
    target.headerLayout = null;

    // Listeners are removed before the view references are dropped, so the views no longer call
    // back into the activity.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    confrimView.setOnClickListener(null);
    confrimView = null;
  }
}
