/*
 * Wires FunctionSecondActivity's header icon, title, list and header layout fields to the views in
 * its layout, and sends header-icon clicks to onViewClicked. unbind clears the same fields and the
 * stored listener view, and throws if called a second time.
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

public class FunctionSecondActivity_ViewBinding implements Unbinder {
  private FunctionSecondActivity target;

  private View headerLeftIconView;

  @UiThread
  public FunctionSecondActivity_ViewBinding(FunctionSecondActivity target) {
    // Searches from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionSecondActivity_ViewBinding(final FunctionSecondActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, rather than leaving the field
    // null.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    // Stored so unbind can remove the click listener later.
    headerLeftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.functionList = Utils.findRequiredViewAsType(source, R.id.function_list, "field 'functionList'", ListView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionSecondActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.functionList = null;
    target.headerLayout = null;

    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
  }
}
