/*
 * Connects DemandDetailsActivity's annotated fields to views found under a root view and wires its
 * four clickable views to onViewClicked. The constructor looks up each required view by id, checks
 * its type and stores it in the activity's field. The clickable views are also kept in private
 * fields so that unbind can detach their listeners. unbind clears all of those fields and
 * listeners and may run only once per binding.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.belverio.pinba.R;

public class DemandDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private DemandDetailsActivity target;

  /**
   * Holds the header_left_icon view only so unbind can remove its click listener; the next three
   * fields do the same for header_img, bottom_left_btn and bottom_right_btn.
   */
  private View view2131755652;

  private View view2131755476;

  private View view2131755406;

  private View view2131755408;

  @UiThread
  public DemandDetailsActivity_ViewBinding(DemandDetailsActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DemandDetailsActivity_ViewBinding(final DemandDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method, when the id is
    // missing under source. castView then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // Taps go through DebouncingOnClickListener, which filters rapid repeat clicks, and reach the
    // shared onViewClicked with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that need no listener are looked up and type-checked in a single call.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_img, "field 'headerImg' and method 'onViewClicked'");
    target.headerImg = Utils.castView(view, R.id.header_img, "field 'headerImg'", ImageView.class);
    view2131755476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.workExperience = Utils.findRequiredViewAsType(source, R.id.work_experience, "field 'workExperience'", TextView.class);
    target.education = Utils.findRequiredViewAsType(source, R.id.education, "field 'education'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", TextView.class);
    target.releaseTime = Utils.findRequiredViewAsType(source, R.id.release_time, "field 'releaseTime'", TextView.class);
    target.salary = Utils.findRequiredViewAsType(source, R.id.salary, "field 'salary'", TextView.class);
    target.sacle = Utils.findRequiredViewAsType(source, R.id.sacle, "field 'sacle'", TextView.class);
    target.website = Utils.findRequiredViewAsType(source, R.id.website, "field 'website'", TextView.class);
    target.company_address = Utils.findRequiredViewAsType(source, R.id.company_address, "field 'company_address'", TextView.class);
    target.companyDescreption = Utils.findRequiredViewAsType(source, R.id.company_descreption, "field 'companyDescreption'", TextView.class);
    target.bottomLeftText = Utils.findRequiredViewAsType(source, R.id.bottom_left_text, "field 'bottomLeftText'", TextView.class);
    // bottom_left_btn is bound as a RelativeLayout, so castView throws if the layout declares it
    // as another view type.
    view = Utils.findRequiredView(source, R.id.bottom_left_btn, "field 'bottomLeftBtn' and method 'onViewClicked'");
    target.bottomLeftBtn = Utils.castView(view, R.id.bottom_left_btn, "field 'bottomLeftBtn'", RelativeLayout.class);
    view2131755406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_right_btn, "field 'bottomRightBtn' and method 'onViewClicked'");
    target.bottomRightBtn = Utils.castView(view, R.id.bottom_right_btn, "field 'bottomRightBtn'", TextView.class);
    view2131755408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.companyInfo = Utils.findRequiredViewAsType(source, R.id.company_info, "field 'companyInfo'", LinearLayout.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.certified = Utils.findRequiredViewAsType(source, R.id.certified, "field 'certified'", ImageView.class);
    target.people = Utils.findRequiredViewAsType(source, R.id.people, "field 'people'", ImageView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", ImageView.class);
    target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", ImageView.class);
    target.light1 = Utils.findRequiredViewAsType(source, R.id.light1, "field 'light1'", TextView.class);
    target.light2 = Utils.findRequiredViewAsType(source, R.id.light2, "field 'light2'", TextView.class);
    target.light3 = Utils.findRequiredViewAsType(source, R.id.light3, "field 'light3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemandDetailsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerImg = null;
    target.position = null;
    target.type = null;
    target.company = null;
    target.workExperience = null;
    target.education = null;
    target.address = null;
    target.describe = null;
    target.releaseTime = null;
    target.salary = null;
    target.sacle = null;
    target.website = null;
    target.company_address = null;
    target.companyDescreption = null;
    target.bottomLeftText = null;
    target.bottomLeftBtn = null;
    target.bottomRightBtn = null;
    target.companyInfo = null;
    target.portrait = null;
    target.banner = null;
    target.headerLayout = null;
    target.certified = null;
    target.people = null;
    target.link = null;
    target.home = null;
    target.light1 = null;
    target.light2 = null;
    target.light3 = null;

    // Removing the listeners cuts the link from each view back to the activity's onViewClicked.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755476.setOnClickListener(null);
    view2131755476 = null;
    view2131755406.setOnClickListener(null);
    view2131755406 = null;
    view2131755408.setOnClickListener(null);
    view2131755408 = null;
  }
}
