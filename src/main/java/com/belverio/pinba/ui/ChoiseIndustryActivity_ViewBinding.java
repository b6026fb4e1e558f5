/*
 * Binds ChoiseIndustryActivity's four view fields and sends back-icon clicks to its no-argument
 * onViewClicked. Only the back icon is kept for unbind. unbind nulls the fields, removes that
 * listener, and throws if it is repeated.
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

public class ChoiseIndustryActivity_ViewBinding implements Unbinder {
  private ChoiseIndustryActivity target;

  private View view2131755652;

  @UiThread
  public ChoiseIndustryActivity_ViewBinding(ChoiseIndustryActivity target) {
    // Searches from the decor view, so the activity's layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiseIndustryActivity_ViewBinding(final ChoiseIndustryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored because the target method takes no argument.
        target.onViewClicked();
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.choiseIndustryList = Utils.findRequiredViewAsType(source, R.id.choise_industry_list, "field 'choiseIndustryList'", ListView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiseIndustryActivity target = this.target;
    // After the first unbind target is null, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.choiseIndustryList = null;
    target.headerLayout = null;

    // Clears the listener, which still references target through the anonymous class.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
  }
}
