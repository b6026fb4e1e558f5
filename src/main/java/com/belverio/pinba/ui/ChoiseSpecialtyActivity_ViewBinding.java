/*
 * Binds a ChoiseSpecialtyActivity's views to its fields. The constructor finds each id under the
 * source view, casts it, and assigns it to the target. It routes debounced clicks on both the back
 * icon and the right header text to target.onViewClicked, which switches on the view id. unbind()
 * nulls the five fields and removes both listeners, using the two held views to reach them.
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

public class ChoiseSpecialtyActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is cleared on unbind so that a second call can be detected and
   * rejected.
   */
  private ChoiseSpecialtyActivity target;

  private View headerLeftIconView;

  private View headerRightTextView;

  @UiThread
  public ChoiseSpecialtyActivity_ViewBinding(ChoiseSpecialtyActivity target) {
    // Looks up views from the decor view, so each id only has to exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiseSpecialtyActivity_ViewBinding(final ChoiseSpecialtyActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws, and the quoted text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // Debouncing makes rapid repeated taps produce a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.choiseSpecialtyList = Utils.findRequiredViewAsType(source, R.id.choise_specialty_list, "field 'choiseSpecialtyList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.header_right_text, "field 'headerRightText' and method 'onViewClicked'");
    target.headerRightText = Utils.castView(view, R.id.header_right_text, "field 'headerRightText'", TextView.class);
    headerRightTextView = view;
    // The right header text is the confirm button, so its clicks also reach onViewClicked, where
    // the id picks the header_right_text case.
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
    // The target is cleared first, so a repeated unbind hits the IllegalStateException instead of
    // clearing the fields twice.
    ChoiseSpecialtyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.choiseSpecialtyList = null;
    target.headerRightText = null;
    target.headerLayout = null;

    // Detaching the listeners frees the anonymous classes' reference to the finished activity.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerRightTextView.setOnClickListener(null);
    headerRightTextView = null;
  }
}
