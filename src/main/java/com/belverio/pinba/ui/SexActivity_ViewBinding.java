/*
 * Connects SexActivity's annotated fields and its click handler to the views in its layout. The
 * constructor looks up each required view by id and casts it to the field's type. For the four
 * clickable views it installs a DebouncingOnClickListener that forwards to onViewClicked, and
 * keeps each of those views in a field. unbind reverses this by nulling the activity's fields,
 * removing the listeners and dropping its own references; it can run only once.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class SexActivity_ViewBinding implements Unbinder {
  private SexActivity target;

  private View headerLeftIconView;
  private View headerRightTextView;
  private View maleLayoutView;
  private View femaleLayoutView;

  @UiThread
  public SexActivity_ViewBinding(SexActivity target) {
    // Without an explicit root, lookups start from the activity window's decor view, so views
    // anywhere in the content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SexActivity_ViewBinding(final SexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, using the description string to name
    // the field and method. The layout and the activity's annotations must therefore stay in step.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    // The raw view is kept so unbind can clear its listener after the typed field on the activity
    // has been nulled.
    headerLeftIconView = view;
    // The library's debouncing ignores a click that arrives before an earlier one has finished
    // being handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding are looked up and cast in a single call.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_right_text, "field 'headerRightText' and method 'onViewClicked'");
    target.headerRightText = Utils.castView(view, R.id.header_right_text, "field 'headerRightText'", TextView.class);
    headerRightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.male_layout, "field 'maleLayout' and method 'onViewClicked'");
    target.maleLayout = Utils.castView(view, R.id.male_layout, "field 'maleLayout'", RelativeLayout.class);
    maleLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.female_layout, "field 'femaleLayout' and method 'onViewClicked'");
    target.femaleLayout = Utils.castView(view, R.id.female_layout, "field 'femaleLayout'", RelativeLayout.class);
    femaleLayoutView = view;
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
    SexActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these activity fields finds null.
    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerRightText = null;
    target.male = null;
    target.maleLayout = null;
    target.female = null;
    target.femaleLayout = null;
    target.headerLayout = null;

    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerRightTextView.setOnClickListener(null);
    headerRightTextView = null;
    maleLayoutView.setOnClickListener(null);
    maleLayoutView = null;
    femaleLayoutView.setOnClickListener(null);
    femaleLayoutView = null;
  }
}
