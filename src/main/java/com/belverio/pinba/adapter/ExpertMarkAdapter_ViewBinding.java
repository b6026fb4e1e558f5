/*
 * Fills ExpertMarkAdapter's five view fields from views found by id in a source view, and clears
 * them again on unbind. ButterKnife.bind(this, view) in ExpertMarkAdapter resolves to this class
 * by its name.
 */
package com.belverio.pinba.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belverio.pinba.R;
import com.belverio.pinba.view.RoundImageView;

public class ExpertMarkAdapter_ViewBinding implements Unbinder {
  private ExpertMarkAdapter target;

  @UiThread
  public ExpertMarkAdapter_ViewBinding(ExpertMarkAdapter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the source or has the wrong type.
    // The quoted field name appears in the error message.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", RoundImageView.class);
    target.authentication = Utils.findRequiredViewAsType(source, R.id.authentication, "field 'authentication'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.timeToPost = Utils.findRequiredViewAsType(source, R.id.time_to_post, "field 'timeToPost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpertMarkAdapter target = this.target;
    // unbind can succeed only once. target is nulled right after this check, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the target drop its references to the inflated views.
    target.portrait = null;
    target.authentication = null;
    target.nickName = null;
    target.function = null;
    target.timeToPost = null;
  }
}
