/*
 * Connects UniqueAdvantagesActivity to its layout. It looks up each bound view by id, casts it to
 * the field's type and stores it on the activity, and it routes clicks on the back icon and the
 * confirm button to onViewClicked. unbind reverses this by clearing the fields and listeners and
 * dropping the target.
 */
package com.belverio.pinba.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.donkingliang.labels.LabelsView;
import com.belverio.pinba.R;

public class UniqueAdvantagesActivity_ViewBinding implements Unbinder {
	private UniqueAdvantagesActivity target;

	private View headerLeftIconView;
	private View confrimView;

	@UiThread
	public UniqueAdvantagesActivity_ViewBinding(UniqueAdvantagesActivity target) {
		// Uses the window's decor view as the root, so views are looked up across the whole
		// window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public UniqueAdvantagesActivity_ViewBinding(final UniqueAdvantagesActivity target, View source) {
		this.target = target;

		View view;
		// The description string goes into the error raised when the view is missing or has the
		// wrong type.
		view = Utils.findRequiredView(source, R.id.header_left_icon, "field 'headerLeftIcon' and method 'onViewClicked'");
		target.headerLeftIcon = Utils.castView(view, R.id.header_left_icon, "field 'headerLeftIcon'", ImageView.class);
		headerLeftIconView = view;
		// DebouncingOnClickListener filters repeated rapid clicks before forwarding to
		// onViewClicked.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
		target.labels = Utils.findRequiredViewAsType(source, R.id.labels, "field 'labels'", LabelsView.class);
		view = Utils.findRequiredView(source, R.id.confrim, "field 'confrim' and method 'onViewClicked'");
		target.confrim = Utils.castView(view, R.id.confrim, "field 'confrim'", Button.class);
		confrimView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		UniqueAdvantagesActivity target = this.target;
		// A second unbind throws, because target is already null after the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.headerLeftIcon = null;
		target.headerTitle = null;
		target.labels = null;
		target.confrim = null;
		target.headerLayout = null;

		// Removing the listeners means the views no longer reference this binding or, through it,
		// the activity.
		headerLeftIconView.setOnClickListener(null);
		headerLeftIconView = null;
		confrimView.setOnClickListener(null);
		confrimView = null;
	}
}
