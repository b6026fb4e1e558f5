/*
 * Shows the about-us screen: a themed header with a back arrow that closes the activity, plus the
 * app's version name read through AppUtils.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

public class AboutUsActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding has to follow setContentView and come before any annotated field is touched, or
        // those fields are still null.
        ButterKnife.bind(this);
        headerTitle.setText(R.string.Setting_about_us);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        version.setText(AppUtils.getVersionName(this));
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked() {
        finish();
    }
}
