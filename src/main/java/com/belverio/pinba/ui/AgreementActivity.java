/*
 * Shows a static agreement page under a header with a back arrow and a fixed launcher_bg colour;
 * tapping the arrow closes the screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.Base2Activity;
import com.belverio.pinba.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 用户协议: the agreement text that registration asks the user to accept (from RegisterActivity).
 */
public class AgreementActivity extends Base2Activity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Binding has to follow setContentView, because the bound views exist only once the layout
        // is inflated.
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Agreement_title);
        // The header colour comes from a fixed resource, unlike EnclosureActivity and
        // MainActivity, which take it from AppUtils.getColor.
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.launcher_bg));
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked(View view) {
        finish();
    }
}
