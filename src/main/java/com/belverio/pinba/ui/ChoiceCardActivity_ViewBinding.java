/*
 * Connects ChoiceCardActivity's fields to views found under a root view and routes clicks on the
 * back and send icons to onViewClicked. The one-argument constructor uses the window's decor view
 * as that root. The two clickable views are kept so unbind can remove their listeners. unbind also
 * nulls every bound field and the target, and a second call throws IllegalStateException.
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

public class ChoiceCardActivity_ViewBinding implements Unbinder {
  private ChoiceCardActivity target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View view2131755652;

  private View view2131755476;

  @UiThread
  public ChoiceCardActivity_ViewBinding(ChoiceCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceCardActivity_ViewBinding(final ChoiceCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // fully handled, which limits repeated taps on these icons.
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
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.cards = Utils.findRequiredViewAsType(source, R.id.cards, "field 'cards'", RecyclerView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceCardActivity target = this.target;
    // Clearing the target first makes a repeated unbind fail here instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerImg = null;
    target.headerLayout = null;
    target.cards = null;
    target.headerTitle = null;

    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
  }
}
