/*
 * Runs a two-step complaint screen. It reads a report type and an id from the launching intent,
 * shows a ReportConfiguresFragment in the content area, and tracks in current_activity whether a
 * report reason has been picked. The fragment's choice callback stores the chosen ConfiguresEntity
 * and moves to step 2. The back icon then either pops the fragment back stack or closes the
 * screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.ui.fragment.ReportConfiguresFragment;
import com.belverio.pinba.ui.fragment.ReportEditFragment;
import com.belverio.pinba.utils.AppUtils;

public class ComplaintActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    private FragmentTransaction transaction;
    private FragmentManager manager;

    private ReportConfiguresFragment reportConfiguresFragment;
    private ReportEditFragment reportEditFragment;
    /**
     * 1 while a reason is being chosen, 2 once the callback has stored one; the back icon uses it
     * to decide between popping and finishing.
     */
    private int current_activity = 1;
    private int report_type;
    private long id ;
    private ConfiguresEntity report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        // getExtras() must be non-null here; getInt and getLong yield 0 when a key is missing.
        report_type = getIntent().getExtras().getInt("report_type");
        id = getIntent().getExtras().getLong("id");
        headerTitle.setText(R.string.GroupChatSetting_complaint);
        reportConfiguresFragment = new ReportConfiguresFragment();
        ReportConfiguresFragment.ChoiceReport choiceReport = new ReportConfiguresFragment.ChoiceReport() {
            @Override
            public void choice(ConfiguresEntity entity) {
                current_activity = 2;
                report = entity;
            }
        };
        reportConfiguresFragment.setChoiceReport(choiceReport);

        reportEditFragment = new ReportEditFragment();

        manager = getSupportFragmentManager();
        // A fresh start adds the fragment under a tag; after recreation the fragment manager has
        // already restored it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            transaction = manager.beginTransaction();
            transaction.add(R.id.content, reportConfiguresFragment, "report_configures");
            transaction.commit();
        } else {
            Fragment restored = manager.findFragmentByTag("report_configures");
            if (restored instanceof ReportConfiguresFragment) {
                reportConfiguresFragment = (ReportConfiguresFragment) restored;
                // The restored fragment is not the instance built above, so the callback is
                // attached again; otherwise its choices would not reach this activity.
                reportConfiguresFragment.setChoiceReport(choiceReport);
            }
        }
    }

    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                // Finishes while still on step 1 or when the edit fragment is not added. For
                // example, after a choice (state 2) with the edit fragment added, the tap resets
                // to 1 and pops the latest back-stack entry instead.
                if (current_activity == 1 || !reportEditFragment.isAdded()) {
                    finish();
                } else {
                    current_activity = 1;
                    reportEditFragment.getFragmentManager().popBackStack();
                }
                break;
            case R.id.header_right_text:
                break;
        }
    }

    public ReportEditFragment getReportEditFragment() {
        return reportEditFragment;
    }

    public int getReport_type() {
        return report_type;
    }

    public ConfiguresEntity getReport() {
        return report;
    }

    public long getId() {
        return id;
    }
}
