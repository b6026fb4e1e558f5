/*
 * Wires the views of a CompanyImageActivity layout to the activity's fields and sends clicks on
 * the header back icon, the header image and the confirm button to the activity's one
 * onViewClicked handler. The constructor finds each view by id in the source hierarchy and casts
 * it to the field's type. It also keeps its own reference to the three clickable views so that
 * unbind can later clear both the activity fields and those listeners. unbind can succeed only
 * once per binding.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class CompanyImageActivity_ViewBinding implements Unbinder {
  private CompanyImageActivity target;

  private View headerLeftIconView;

  private View headerImgView;

  private View confrimView;

  @UiThread
  public CompanyImageActivity_ViewBinding(CompanyImageActivity target) {
    // With no explicit source, lookups search the activity window's decor view, so setContentView
    // must already have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyImageActivity_ViewBinding(final CompanyImageActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the handler method so that the error raised for a
    // missing id says which binding failed.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
    // The debouncing listener ignores further taps until the main thread runs again, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    headerImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.companyImgList = Utils.findRequiredViewAsType(source, R.id.company_img_list, "field 'companyImgList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confrim, "field 'confrim' and method 'onViewClicked'");
    target.confrim = Utils.castView(view, R.id.confrim, "field 'confrim'", Button.class);
    confrimView = view;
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
    CompanyImageActivity target = this.target;
    // A second unbind finds target already null and throws here, before it can touch the nulled
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerImg = null;
    target.companyImgList = null;
    target.confrim = null;
    target.headerLayout = null;

    // Removing the listeners stops these views holding the anonymous listeners, which capture the
    // activity.
    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerImgView.setOnClickListener(null);
    headerImgView = null;
    confrimView.setOnClickListener(null);
    confrimView = null;
  }
}
