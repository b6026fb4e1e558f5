/*
 * Binds a ChoiseResumeActivity's views to its fields. The constructor looks up each id under the
 * source view, casts it, stores it on the target, and makes both header icons forward debounced
 * clicks to target.onViewClicked. unbind() undoes this: it nulls the target's fields and detaches
 * the two listeners, using the held header views to reach them.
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

public class ChoiseResumeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. It is set to null by unbind, which is how a second unbind call
   * is detected.
   */
  private ChoiseResumeActivity target;

  private View headerLeftIconView;

  private View headerImgView;

  @UiThread
  public ChoiseResumeActivity_ViewBinding(ChoiseResumeActivity target) {
    // Uses the window's decor view as the lookup root, so every bound id must exist somewhere in
    // the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiseResumeActivity_ViewBinding(final ChoiseResumeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the description string becomes part of
    // that error message.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // The debouncing listener lets a burst of quick taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.resumes = Utils.findRequiredViewAsType(source, R.id.resumes, "field 'resumes'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    headerImgView = view;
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
    // The field is read into a local and then cleared before anything else, so a repeated call
    // fails the null check instead of clearing again.
    ChoiseResumeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerLayout = null;
    target.resumes = null;
    target.headerImg = null;

    // Removing the listeners drops the anonymous classes' hold on the target activity.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerImgView.setOnClickListener(null);
    headerImgView = null;
  }
}
