/*
 * Binds a CityActivity's header views and city RecyclerView to its fields. The constructor
 * resolves each id under the source view, and it points the back icon and the right header text at
 * target.onViewClicked through debounced listeners. unbind() clears the five fields, removes both
 * listeners and drops the held views. It throws if called again after bindings are gone.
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

public class CityActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are assigned. It becomes null on unbind, which marks the bindings as
   * cleared.
   */
  private CityActivity target;

  private View headerLeftIconView;

  private View headerRightTextView;

  @UiThread
  public CityActivity_ViewBinding(CityActivity target) {
    // Passes the window's decor view as the lookup root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityActivity_ViewBinding(final CityActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with this description in the message.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // The debounced listener turns a burst of taps into one onViewClicked call.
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
    headerRightTextView = view;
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
    // Clearing the target before the fields makes a second unbind fail fast instead of repeating
    // the work.
    CityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerLayout = null;
    target.recy = null;
    target.headerRightText = null;

    // Removing listeners releases their captured reference to the activity.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerRightTextView.setOnClickListener(null);
    headerRightTextView = null;
  }
}
