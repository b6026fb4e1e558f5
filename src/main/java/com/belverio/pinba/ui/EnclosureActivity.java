package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 附件简历: the attachment page of the resume passed as "resume" from ResumeActivity. The resume
 * and the API carry no attachment yet, so the page shows the empty state.
 */
public class EnclosureActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enclosure);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Enclosure_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
    }

    @OnClick(R.id.header_left_icon)
    public void onViewClicked(View view) {
        finish();
    }
}
