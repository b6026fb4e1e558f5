/*
 * Displays the saved greeting text and lets the user edit it, save it or reset it. On create it
 * reads the "greet" preference and shows the def_greet string when that value is empty. The
 * EditText starts locked. Tapping the header image unlocks the field and swaps that image for the
 * confirm button. Confirm saves non-empty text and locks the field again. Restore-default clears
 * the stored value.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.StringUtils;

public class GreetSettingActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.restore_def)
    TextView restoreDef;
    @BindView(R.id.confrim)
    Button confrim;
    private String greet;
    /**
     * True from a header-image tap until confirm is pressed.
     */
    private boolean is_edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet_setting);
        ButterKnife.bind(this);

        headerImg.setImageResource(R.mipmap.icon_edit_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.notify_setting);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        restoreDef.setTextColor(AppUtils.getColor(this));

        greet = PreferenceUtil.getString(GreetSettingActivity.this, "greet");
        if (StringUtils.isEmpty(greet)) {
            edit.setText(R.string.def_greet);
        } else {
            edit.setText(greet);
        }
        // Both focus flags are turned off so the field cannot be edited until the header image is
        // tapped.
        edit.setFocusableInTouchMode(false);
        edit.setFocusable(false);


    }


    /**
     * One handler serves all four ids and branches on the clicked view's id.
     */
    @OnClick({R.id.confrim, R.id.header_left_icon, R.id.header_img, R.id.restore_def})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confrim:
                is_edit = false;
                // Blank input is not saved, so the earlier stored greeting stays in preferences.
                // For example, if the user clears the field and confirms, "greet" keeps its old
                // value while the field shows empty.
                if (!StringUtils.isEmpty(edit.getText().toString())) {
                    PreferenceUtil.putString(GreetSettingActivity.this, "greet", edit.getText().toString());
                }
                edit.setFocusableInTouchMode(false);
                edit.setFocusable(false);
                confrim.setVisibility(View.GONE);
                headerImg.setVisibility(View.VISIBLE);
                break;
            case R.id.restore_def:
                // Nothing stored: the default greeting is shown here and sent by the detail screens.
                PreferenceUtil.putString(GreetSettingActivity.this, "greet", "");
                // This does not leave edit mode. If the confirm button is visible, pressing it
                // next saves the default text itself as "greet".
                edit.setText(R.string.def_greet);
                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_img:
                is_edit = true;
                // Both flags must be set again to undo the lock from onCreate, and requestFocus
                // moves the cursor into the field.
                edit.setFocusableInTouchMode(true);
                edit.setFocusable(true);
                edit.requestFocus();
                confrim.setVisibility(View.VISIBLE);
                headerImg.setVisibility(View.GONE);
                break;

        }
    }
}
