/*
 * Binds ChoiseCompanyActivity's five view fields from its layout and sends clicks on the back icon
 * and the right header text to onViewClicked(View). The constructor finds each view by id and
 * casts it to the field's type. It keeps the two clickable views so unbind can remove their
 * listeners. unbind nulls the fields and listeners, and it throws if called a second time.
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

public class ChoiseCompanyActivity_ViewBinding implements Unbinder {
  private ChoiseCompanyActivity target;

  private View view2131755652;

  private View view2131755674;

  @UiThread
  public ChoiseCompanyActivity_ViewBinding(ChoiseCompanyActivity target) {
    // The search root is the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiseCompanyActivity_ViewBinding(final ChoiseCompanyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // Both listeners lead to the same onViewClicked, which switches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.header_right_text, "field 'headerRightText' and method 'onViewClicked'");
    target.headerRightText = Utils.castView(view, R.id.header_right_text, "field 'headerRightText'", TextView.class);
    view2131755674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiseCompanyActivity target = this.target;
    // The null check makes a repeated unbind fail at once instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerLayout = null;
    target.recy = null;
    target.headerRightText = null;

    // Detaching the listeners releases the anonymous listeners that hold target.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755674.setOnClickListener(null);
    view2131755674 = null;
  }
}
