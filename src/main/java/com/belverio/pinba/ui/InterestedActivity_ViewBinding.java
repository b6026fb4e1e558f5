/*
 * Connects InterestedActivity's annotated view fields and its onViewClicked method to the inflated
 * layout. The constructor looks up each id under the window's decor view, fills the fields and
 * attaches click listeners for three header views. unbind then clears those fields and listeners,
 * and it may run only once per binding.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class InterestedActivity_ViewBinding implements Unbinder {
  /**
   * Set while bound; unbind nulls it, and a null value marks the binding as already cleared.
   */
  private InterestedActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View headerLeftIconView;
  private View headerDemandView;
  /**
   * header_expert has no field in the activity and is looked up only for its click handler.
   */
  private View headerExpertView;

  @UiThread
  public InterestedActivity_ViewBinding(InterestedActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InterestedActivity_ViewBinding(final InterestedActivity target, View source) {
    this.target = target;

    View view;
    // The description text appears in the exception Butter Knife throws when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap cannot call
    // onViewClicked twice in the same burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.leftTitle = Utils.findRequiredViewAsType(source, R.id.left_title, "field 'leftTitle'", TextView.class);
    target.expertLine = Utils.findRequiredView(source, R.id.expert_line, "field 'expertLine'");
    target.demandLine = Utils.findRequiredView(source, R.id.demand_line, "field 'demandLine'");
    view = Utils.findRequiredView(source, R.id.header_demand, "field 'headerDemand' and method 'onViewClicked'");
    target.headerDemand = Utils.castView(view, R.id.header_demand, "field 'headerDemand'", LinearLayout.class);
    headerDemandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.interestedFrameLayout = Utils.findRequiredViewAsType(source, R.id.interested_frameLayout, "field 'interestedFrameLayout'", ViewPager.class);
    target.expertOrDemand = Utils.findRequiredViewAsType(source, R.id.expert_or_demand, "field 'expertOrDemand'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'", TextView.class);
    // Only the click is bound here, since InterestedActivity declares no field for header_expert.
    view = Utils.findRequiredView(source, R.id.header_expert, "method 'onViewClicked'");
    headerExpertView = view;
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
    InterestedActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.leftTitle = null;
    target.expertLine = null;
    target.demandLine = null;
    target.headerDemand = null;
    target.interestedFrameLayout = null;
    target.expertOrDemand = null;
    target.headerLayout = null;
    target.rightTitle = null;

    // Removing the listeners drops the views' references to the activity through the click
    // handlers.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerDemandView.setOnClickListener(null);
    headerDemandView = null;
    headerExpertView.setOnClickListener(null);
    headerExpertView = null;
  }
}
