/*
 * Connects NearbyFragment's fields to views in its inflated layout and routes clicks on four of
 * them to its onViewClicked method; the constructor does the binding and unbind undoes it.
 */
package com.belverio.pinba.ui.fragment;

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

/**
 * Holds the fragment and the four clickable views so unbind can clear the fragment's fields and
 * remove the listeners it set.
 */
public class NearbyFragment_ViewBinding implements Unbinder {
  private NearbyFragment target;

  private View view2131755652;

  private View view2131755447;

  private View view2131755450;

  private View view2131755476;

  @UiThread
  public NearbyFragment_ViewBinding(final NearbyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and castView throws if the
    // view is not of the given type; the description string names the field in that error message.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // The header icon, expert tab, demand tab and header image all call the same onViewClicked, so
    // that method has to tell them apart by the view it receives; the debouncing listener ignores
    // clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // expertLine and demandLine are bound without click listeners.
    target.expertLine = Utils.findRequiredView(source, R.id.expert_line, "field 'expertLine'");
    view = Utils.findRequiredView(source, R.id.header_expert, "field 'headerExpert' and method 'onViewClicked'");
    target.headerExpert = Utils.castView(view, R.id.header_expert, "field 'headerExpert'", LinearLayout.class);
    view2131755447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.demandLine = Utils.findRequiredView(source, R.id.demand_line, "field 'demandLine'");
    view = Utils.findRequiredView(source, R.id.header_demand, "field 'headerDemand' and method 'onViewClicked'");
    target.headerDemand = Utils.castView(view, R.id.header_demand, "field 'headerDemand'", LinearLayout.class);
    view2131755450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    view2131755476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nearbyFrameLayout = Utils.findRequiredViewAsType(source, R.id.nearby_frameLayout, "field 'nearbyFrameLayout'", ViewPager.class);
    target.leftTitle = Utils.findRequiredViewAsType(source, R.id.left_title, "field 'leftTitle'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyFragment target = this.target;
    // A second unbind call throws instead of running twice, because target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.expertLine = null;
    target.headerExpert = null;
    target.demandLine = null;
    target.headerDemand = null;
    target.headerImg = null;
    target.nearbyFrameLayout = null;
    target.leftTitle = null;
    target.headerLayout = null;

    // Removing the listeners drops the references from the views back to the fragment.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755447.setOnClickListener(null);
    view2131755447 = null;
    view2131755450.setOnClickListener(null);
    view2131755450 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
  }
}
