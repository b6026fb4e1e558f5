/*
 * ButterKnife view binding for ChoiceCardAdatper's ViewHolder: the constructor looks up four
 * required views in the item layout and assigns them to the holder's fields, and unbind clears
 * them again.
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

public class ChoiceCardAdatper$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceCardAdatper.ViewHolder target;

  @UiThread
  public ChoiceCardAdatper$ViewHolder_ViewBinding(ChoiceCardAdatper.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.itemCard = Utils.findRequiredViewAsType(source, R.id.item_card, "field 'itemCard'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceCardAdatper.ViewHolder target = this.target;
    // A second unbind fails at once because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;
    target.function = null;
    target.company = null;
    target.itemCard = null;
  }
}
