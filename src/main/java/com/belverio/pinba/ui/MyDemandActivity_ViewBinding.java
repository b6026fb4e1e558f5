/*
 * Connects MyDemandActivity's annotated fields to views found under a source view, and sends
 * clicks on the back icon and the header image to onViewClicked. The one-argument constructor uses
 * the activity window's decor view. The two-argument constructor looks up each view by id and
 * fails if a view is missing or has the wrong type, including the demand RecyclerView. The
 * clickable views are kept in two fields so that unbind, which may run only once, can remove their
 * listeners after it nulls every bound field.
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

public class MyDemandActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; unbind uses it to reject a second call.
   */
  private MyDemandActivity target;

  /**
   * Holds the back icon view so unbind can remove its listener.
   */
  private View view2131755652;

  /**
   * Holds the header image view so unbind can remove its listener.
   */
  private View view2131755476;

  @UiThread
  public MyDemandActivity_ViewBinding(MyDemandActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDemandActivity_ViewBinding(final MyDemandActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // Both listeners forward to onViewClicked, which picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    view2131755476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The RecyclerView is bound without a click handler; row taps go through the adapter's
    // listener.
    target.myDemandList = Utils.findRequiredViewAsType(source, R.id.my_demand_list, "field 'myDemandList'", RecyclerView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDemandActivity target = this.target;
    // Throws if unbind was already called, because the target is then null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerImg = null;
    target.myDemandList = null;
    target.headerLayout = null;

    // Detaching the listeners releases their reference to the activity.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
  }
}
