/*
 * Connects CommentDetailsActivity's annotated fields to views in its layout and routes clicks on
 * the back icon, the like area and the write-comment button to onViewClicked. The constructor
 * looks up each id under the source view, with the Utils helpers failing when a view is missing or
 * of the wrong type. It keeps the three clickable views so that unbind can detach their listeners.
 * unbind clears every field and listener and may run only once.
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
import com.belverio.pinba.view.RoundImageView;

public class CommentDetailsActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind hits the guard and throws.
   */
  private CommentDetailsActivity target;

  /**
   * Holds the back icon view so unbind can remove its click listener.
   */
  private View view2131755652;

  /**
   * Holds the like area view so unbind can remove its click listener.
   */
  private View view2131755307;

  /**
   * Holds the write-comment view so unbind can remove its click listener.
   */
  private View view2131755248;

  @UiThread
  public CommentDetailsActivity_ViewBinding(CommentDetailsActivity target) {
    // Uses the window's decor view as the root, so the content view has to be set first, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommentDetailsActivity_ViewBinding(final CommentDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
    target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
    view2131755652 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, then hands the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    target.creatTime = Utils.findRequiredViewAsType(source, R.id.creat_time, "field 'creatTime'", TextView.class);
    target.portrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'portrait'", RoundImageView.class);
    target.commentNickName = Utils.findRequiredViewAsType(source, R.id.comment_nick_name, "field 'commentNickName'", TextView.class);
    target.commentCreatTime = Utils.findRequiredViewAsType(source, R.id.comment_creat_time, "field 'commentCreatTime'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.likesCount = Utils.findRequiredViewAsType(source, R.id.likes_count, "field 'likesCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.like, "field 'like' and method 'onViewClicked'");
    // The cast is checked against RelativeLayout, matching the type of the like field in the
    // activity.
    target.like = Utils.castView(view, R.id.like, "field 'like'", RelativeLayout.class);
    view2131755307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.write_comment, "field 'writeComment' and method 'onViewClicked'");
    target.writeComment = Utils.castView(view, R.id.write_comment, "field 'writeComment'", TextView.class);
    view2131755248 = view;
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
    CommentDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.headerLeftIcon = null;
    target.headerTitle = null;
    target.headerLayout = null;
    target.title = null;
    target.nickName = null;
    target.creatTime = null;
    target.portrait = null;
    target.commentNickName = null;
    target.commentCreatTime = null;
    target.content = null;
    target.likesCount = null;
    target.like = null;
    target.writeComment = null;

    // Removing the listeners drops the anonymous classes' references back to the activity.
    view2131755652.setOnClickListener(null);
    view2131755652 = null;
    view2131755307.setOnClickListener(null);
    view2131755307 = null;
    view2131755248.setOnClickListener(null);
    view2131755248 = null;
  }
}
