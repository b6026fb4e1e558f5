/*
 * Connects ReadOnlyExperienceActivity's header icon, title, experience RecyclerView and header
 * layout to views under a root view, and forwards icon clicks to onViewClicked, which finishes the
 * activity. unbind nulls those fields and detaches the listener. It throws if called a second
 * time.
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

public class ReadOnlyExperienceActivity_ViewBinding implements Unbinder {
  private ReadOnlyExperienceActivity target;

  /**
   * Kept only so unbind can remove the click listener from the header icon.
   */
  private View view2131755652;

  @UiThread
  public ReadOnlyExperienceActivity_ViewBinding(ReadOnlyExperienceActivity target) {
    // The decor view is searched, so setContentView must come before binding, as it does in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadOnlyExperienceActivity_ViewBinding(final ReadOnlyExperienceActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    // Casts the view already found, so a single lookup serves both the field and the click
    // listener.
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.experience = Utils.findRequiredViewAsType(source, R.id.experience, "field 'experience'", RecyclerView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadOnlyExperienceActivity target = this.target;
    // A null target means unbind already ran. Failing here stops the listener removal below from
    // running on a field that is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.experience = null;
    target.headerLayout = null;

    // Clears the listener, which captures target, so the view no longer keeps the activity
    // reachable.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
  }
}
