/*
 * ButterKnife binding for PersonnalMarkAdapter. The constructor looks up each required view inside
 * the given source view and assigns it to the matching package-private field of the target. unbind
 * nulls those fields again.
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

public class PersonnalMarkAdapter_ViewBinding implements Unbinder {
  private PersonnalMarkAdapter target;

  @UiThread
  public PersonnalMarkAdapter_ViewBinding(PersonnalMarkAdapter target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view. The quoted field
    // description is used in that error message.
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", RoundImageView.class);
    target.authentication = Utils.findRequiredViewAsType(source, R.id.authentication, "field 'authentication'", ImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.timeToPost = Utils.findRequiredViewAsType(source, R.id.time_to_post, "field 'timeToPost'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call to unbind finds the target already cleared and throws IllegalStateException.
    PersonnalMarkAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portrait = null;
    target.authentication = null;
    target.nickName = null;
    target.function = null;
    target.timeToPost = null;
  }
}
