/*
 * Connects MyCardActivity's annotated view fields to views found under a source view, and sends
 * clicks on the back icon and the header image to onViewClicked. The one-argument constructor uses
 * the activity window's decor view as the source. The two-argument constructor looks up each view
 * by id and fails if a view is missing or has the wrong type. The two clickable views are kept in
 * fields so unbind can remove their listeners. unbind may run only once; it nulls every bound
 * field.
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

public class MyCardActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind runs; unbind uses it to detect a second call.
   */
  private MyCardActivity target;

  /**
   * Holds the back icon view so unbind can remove its click listener.
   */
  private View view2131755652;

  /**
   * Holds the header image view so unbind can remove its click listener.
   */
  private View view2131755476;

  @UiThread
  public MyCardActivity_ViewBinding(MyCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCardActivity_ViewBinding(final MyCardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // Both clickable views forward to the same onViewClicked, which switches on the view id to
    // decide what to do.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step, and are not kept here.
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
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.myCard = Utils.findRequiredViewAsType(source, R.id.my_card, "field 'myCard'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardActivity target = this.target;
    // A second call throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerImg = null;
    target.headerLayout = null;
    target.myCard = null;

    // Removing the listeners drops their reference to the old target activity.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
  }
}
