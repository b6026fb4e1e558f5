/*
 * Connects the activity's header and list views to its fields, and routes clicks on the left
 * header icon and the right header text to the activity's onViewClicked. Both views are also kept
 * here so that unbind can detach their listeners. unbind then clears every bound field on the
 * activity. A second unbind call fails.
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

public class ConfiguresActivity_ViewBinding implements Unbinder {
  private ConfiguresActivity target;

  private View viewHeaderLeftIcon;

  private View viewHeaderRightText;

  @UiThread
  public ConfiguresActivity_ViewBinding(ConfiguresActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfiguresActivity_ViewBinding(final ConfiguresActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    viewHeaderLeftIcon = view;
    // The debouncing listener drops a click that comes right after another, so a rapid double tap
    // calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.companySizeList = Utils.findRequiredViewAsType(source, R.id.company_size_list, "field 'companySizeList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.header_right_text, "field 'headerRightText' and method 'onViewClicked'");
    target.headerRightText = Utils.castView(view, R.id.header_right_text, "field 'headerRightText'", TextView.class);
    viewHeaderRightText = view;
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
    ConfiguresActivity target = this.target;
    // target doubles as the bound flag: it is nulled below, so a repeated unbind throws here
    // instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.companySizeList = null;
    target.headerRightText = null;
    target.headerLayout = null;

    viewHeaderLeftIcon.setOnClickListener(null);
    viewHeaderLeftIcon = null;
    viewHeaderRightText.setOnClickListener(null);
    viewHeaderRightText = null;
  }
}
