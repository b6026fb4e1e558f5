/*
 * Holds the view binding for ReportConfiguresFragment. The constructor looks up R.id.recy in the
 * given view as a RecyclerView and stores it in the fragment, and unbind clears that field again.
 */
package com.belverio.pinba.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class ReportConfiguresFragment_ViewBinding implements Unbinder {
  private ReportConfiguresFragment target;

  @UiThread
  public ReportConfiguresFragment_ViewBinding(ReportConfiguresFragment target, View source) {
    this.target = target;

    target.recy = Utils.findRequiredViewAsType(source, R.id.recy, "field 'recy'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportConfiguresFragment target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recy = null;
  }
}
