/*
 * Connects the views of one ChoiceResumeAdatper.ViewHolder to its item layout and later releases
 * them. The constructor looks up each field's view by id inside source and casts it to the field's
 * type. unbind clears the same fields and may run once per binding object.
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

public class ChoiceResumeAdatper$ViewHolder_ViewBinding implements Unbinder {
  private ChoiceResumeAdatper.ViewHolder target;

  @UiThread
  public ChoiceResumeAdatper$ViewHolder_ViewBinding(ChoiceResumeAdatper.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class. The quoted field name goes into that error message.
    target.view = Utils.findRequiredViewAsType(source, R.id.view, "field 'view'", LinearLayout.class);
    target.function = Utils.findRequiredViewAsType(source, R.id.function, "field 'function'", TextView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.workTime = Utils.findRequiredViewAsType(source, R.id.work_time, "field 'workTime'", TextView.class);
    target.workType = Utils.findRequiredViewAsType(source, R.id.work_type, "field 'workType'", TextView.class);
    target.timeToPost = Utils.findRequiredViewAsType(source, R.id.time_to_post, "field 'timeToPost'", TextView.class);
    target.imgEye = Utils.findRequiredViewAsType(source, R.id.img_eye, "field 'imgEye'", ImageView.class);
    target.skim = Utils.findRequiredViewAsType(source, R.id.skim, "field 'skim'", TextView.class);
    target.imgStar = Utils.findRequiredViewAsType(source, R.id.img_star, "field 'imgStar'", ImageView.class);
    target.interested = Utils.findRequiredViewAsType(source, R.id.interested, "field 'interested'", TextView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and then nulled, so a second unbind call reaches the
    // exception instead of clearing again.
    ChoiceResumeAdatper.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is cleared so the holder no longer refers to the layout's views after unbind.
    target.view = null;
    target.function = null;
    target.edit = null;
    target.workTime = null;
    target.workType = null;
    target.timeToPost = null;
    target.imgEye = null;
    target.skim = null;
    target.imgStar = null;
    target.interested = null;
    target.imgShare = null;
    target.share = null;
  }
}
