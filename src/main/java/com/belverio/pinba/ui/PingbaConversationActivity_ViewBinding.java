/*
 * Binds PingbaConversationActivity's header, add button and not-friend layout by id onto the
 * activity's fields. Clicks on the back icon, the header image and add all go to the activity's
 * onViewClicked through debouncing listeners. unbind clears the fields and detaches those
 * listeners; it can run only once.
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

import com.belverio.pinba.R;

public class PingbaConversationActivity_ViewBinding implements Unbinder {
  private PingbaConversationActivity target;

  /**
   * Kept so unbind can remove the click listeners from these three views after the target's fields
   * are cleared.
   */
  private View headerLeftIconView;
  private View headerImgView;
  private View addView;

  @UiThread
  public PingbaConversationActivity_ViewBinding(PingbaConversationActivity target) {
    // Binds against the window's decor view, so every id is looked up in the activity's whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PingbaConversationActivity_ViewBinding(final PingbaConversationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout. The message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    headerLeftIconView = view;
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
    target.headerRightText = Utils.findRequiredViewAsType(source, R.id.header_right_text, "field 'headerRightText'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
    target.add = Utils.castView(view, R.id.add, "field 'add'", TextView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.notFriendLayout = Utils.findRequiredViewAsType(source, R.id.not_friend_layout, "field 'notFriendLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PingbaConversationActivity target = this.target;
    // A second call throws, because the target was already set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerImg = null;
    target.headerRightText = null;
    target.headerLayout = null;
    target.add = null;
    target.notFriendLayout = null;

    headerLeftIconView.setOnClickListener(null);
    headerLeftIconView = null;
    headerImgView.setOnClickListener(null);
    headerImgView = null;
    addView.setOnClickListener(null);
    addView = null;
  }
}
