/*
 * Looks up POISearchActivity's search field, cancel text, search layout and results RecyclerView
 * under a root view and stores them in the activity's fields. Clicks on cancel go to the
 * activity's no-argument onViewClicked. Calling unbind clears those fields and the listener; it
 * works once, and a second call throws IllegalStateException.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class POISearchActivity_ViewBinding implements Unbinder {
  private POISearchActivity target;

  /**
   * Kept so that unbind can remove the cancel listener after the activity's field has been
   * cleared.
   */
  private View cancleView;

  @UiThread
  public POISearchActivity_ViewBinding(POISearchActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public POISearchActivity_ViewBinding(final POISearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or if the view is not an EditText.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onViewClicked'");
    target.cancle = Utils.castView(view, R.id.cancle, "field 'cancle'", TextView.class);
    cancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the activity's handler takes no argument.
        target.onViewClicked();
      }
    });
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", LinearLayout.class);
    target.dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'dates'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    POISearchActivity target = this.target;
    // Nulling target below is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.cancle = null;
    target.search = null;
    target.dates = null;

    cancleView.setOnClickListener(null);
    cancleView = null;
  }
}
