/*
 * Connects MyCompanyActivity's annotated fields to views found under a source view, and sends
 * clicks on the back icon and the header image to onViewClicked. The one-argument constructor uses
 * the activity window's decor view. The two-argument constructor looks up each view by id and
 * fails if a view is missing or has the wrong type, including the company ListView. The two
 * clickable views are kept in fields so that unbind, which may run only once, can remove their
 * listeners after it nulls every bound field.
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

public class MyCompanyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; unbind uses it to reject a second call.
   */
  private MyCompanyActivity target;

  /**
   * Holds the back icon view so unbind can remove its listener.
   */
  private View view2131755652;

  /**
   * Holds the header image view so unbind can remove its listener.
   */
  private View view2131755476;

  @UiThread
  public MyCompanyActivity_ViewBinding(MyCompanyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCompanyActivity_ViewBinding(final MyCompanyActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // Both click listeners call onViewClicked, which chooses the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    // The list view is only looked up and cast, because it has no click binding here.
    target.myCompanyList = Utils.findRequiredViewAsType(source, R.id.my_company_list, "field 'myCompanyList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    view2131755476 = view;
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
    MyCompanyActivity target = this.target;
    // A second unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.myCompanyList = null;
    target.headerImg = null;
    target.headerLayout = null;

    // Clearing the listeners drops their reference to the activity.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
  }
}
