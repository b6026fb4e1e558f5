/*
 * Butter Knife binding that fills the view fields of a MyCardAdatper.ViewHolder from a card row
 * view and clears them again on unbind. The constructor must run before the fields are read, and
 * unbind may be called only once.
 */
package com.belverio.pinba.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class MyCardAdatper$ViewHolder_ViewBinding implements Unbinder {
  private MyCardAdatper.ViewHolder target;

  @UiThread
  public MyCardAdatper$ViewHolder_ViewBinding(MyCardAdatper.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; a missing or
    // mismatched view raises an error that names the field.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.itemCard = Utils.findRequiredViewAsType(source, R.id.item_card, "field 'itemCard'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardAdatper.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.function = null;
    target.company = null;
    target.itemCard = null;
  }
}
