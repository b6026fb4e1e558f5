/*
 * Binds ContactsSearchActivity's annotated view fields to views found in the given layout and
 * connects the cancel button to the activity's onViewClicked, then undoes all of it on unbind. The
 * one-argument constructor searches the activity window's decor view, and each lookup requires the
 * view to exist with the expected type. unbind drops the target reference first, so a second call
 * throws IllegalStateException.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belverio.pinba.R;

public class ContactsSearchActivity_ViewBinding implements Unbinder {
  private ContactsSearchActivity target;

  private View cancleView;

  @UiThread
  public ContactsSearchActivity_ViewBinding(ContactsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsSearchActivity_ViewBinding(final ContactsSearchActivity target, View source) {
    this.target = target;

    View view;
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", LinearLayout.class);
    target.searchListview = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'searchListview'", ListView.class);
    target.activityContactsSearch = Utils.findRequiredViewAsType(source, R.id.activity_contacts_search, "field 'activityContactsSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onViewClicked'");
    target.cancle = Utils.castView(view, R.id.cancle, "field 'cancle'", Button.class);
    cancleView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one has been handled, so a
    // quick double tap on cancel calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.search = null;
    target.searchListview = null;
    target.activityContactsSearch = null;
    target.cancle = null;

    // Removing the listener stops the button from calling into the activity after unbind.
    cancleView.setOnClickListener(null);
    cancleView = null;
  }
}
