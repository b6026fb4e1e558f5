/*
 * Looks up NewIndustryActivity's header icon, title, list, add button and header layout under a
 * root view and stores them in the activity's fields. Clicks on the icon and on the button both go
 * to the activity's onViewClicked, which receives the clicked view. The one-argument constructor
 * uses the window's decor view as the root. Calling unbind clears the fields and both click
 * listeners; it works once, and a second call throws.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class NewIndustryActivity_ViewBinding implements Unbinder {
  private NewIndustryActivity target;

  /**
   * Kept so that unbind can remove the click listener, because the activity's own field is cleared
   * separately.
   */
  private View headerLeftIconView;
  private View addIndustryView;

  @UiThread
  public NewIndustryActivity_ViewBinding(NewIndustryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewIndustryActivity_ViewBinding(final NewIndustryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source, and the quoted description goes
    // into the error message.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // The debouncing listener drops a quick repeat click, so one tap yields at most one
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The icon and the button share one handler, so the clicked view p0 is passed on for the
        // activity to tell them apart.
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.newIndustryList = Utils.findRequiredViewAsType(source, R.id.new_industry_list, "field 'newIndustryList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.add_industry, "field 'addIndustry' and method 'onViewClicked'");
    target.addIndustry = Utils.castView(view, R.id.add_industry, "field 'addIndustry'", Button.class);
    addIndustryView = view;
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
    NewIndustryActivity target = this.target;
    // Nulling target below is what makes a second unbind fail here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.newIndustryList = null;
    target.addIndustry = null;
    target.headerLayout = null;

    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    addIndustryView.setOnClickListener(null);
    addIndustryView = null;
  }
}
