/*
 * Wires a ChoiceIdentityActivity's header, personal and office views into its fields and sends
 * clicks on three of them to its onViewClicked, then undoes that wiring. The constructor looks up
 * each view by id under the source view and casts it to the field's type. It also keeps the three
 * clickable views in its own fields so unbind can detach their listeners later. unbind clears the
 * nine target fields and the three listeners, and it works only once per binding.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class ChoiceIdentityActivity_ViewBinding implements Unbinder {
  private ChoiceIdentityActivity target;

  private View view2131755652;

  private View view2131755290;

  private View view2131755293;

  @UiThread
  public ChoiceIdentityActivity_ViewBinding(ChoiceIdentityActivity target) {
    // Uses the activity window's decor view as the search root, so the activity's layout must
    // already be set before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceIdentityActivity_ViewBinding(final ChoiceIdentityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent from the source tree, and the
    // description string is what names the field in that error.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    // Holds the clickable view so unbind can still reach it after the target's field has been
    // nulled.
    view2131755652 = view;
    // DebouncingOnClickListener drops rapid repeat clicks and passes only the first one on to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onViewClicked, so that method has to tell the back
        // icon, personal and office apart by the view it receives.
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.personalImg = Utils.findRequiredViewAsType(source, R.id.personal_img, "field 'personalImg'", ImageView.class);
    target.personalText = Utils.findRequiredViewAsType(source, R.id.personal_text, "field 'personalText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.personal, "field 'personal' and method 'onViewClicked'");
    target.personal = Utils.castView(view, R.id.personal, "field 'personal'", LinearLayout.class);
    view2131755290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.officeImg = Utils.findRequiredViewAsType(source, R.id.office_img, "field 'officeImg'", ImageView.class);
    target.officeText = Utils.findRequiredViewAsType(source, R.id.office_text, "field 'officeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.office, "field 'office' and method 'onViewClicked'");
    target.office = Utils.castView(view, R.id.office, "field 'office'", LinearLayout.class);
    view2131755293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceIdentityActivity target = this.target;
    // A second unbind throws here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerLayout = null;
    target.personalImg = null;
    target.personalText = null;
    target.personal = null;
    target.officeImg = null;
    target.officeText = null;
    target.office = null;

    // Removing the listeners drops the anonymous listeners, which capture target, from the views.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755290.setOnClickListener(null);
    view2131755290 = null;
    view2131755293.setOnClickListener(null);
    view2131755293 = null;
  }
}
