/*
 * Edits the current-company part of a resume: company name, department and work description, or a
 * choice of having no current company. The ResumeEntity comes in through the "resume" extra, and
 * init shows its current company, with type 101 meaning no company and 100 meaning a company is
 * set. Each field row opens another screen with the entity in a bundle, and a
 * CurrentCompanyMessage on the EventBus replaces the entity and redraws. Confirming writes the
 * entity back into the resume and posts a ResumeMessage before closing.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CurrentCompanyEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.CurrentCompanyMessage;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CurrentCompanyActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.work)
    TextView work;
    @BindView(R.id.no_company)
    ImageView noCompany;
    @BindView(R.id.confrim)
    Button confrim;
    /**
     * Mirrors the visible state of the no-company check mark; starts true and is reset from the
     * entity's type by init.
     */
    private boolean isNoComapny = true;
    private CurrentCompanyEntity currentCompanyEntity;
    private ResumeEntity resumeEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_company);
        ButterKnife.bind(this);
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        currentCompanyEntity = resumeEntity.getCurrent_company();
        if (currentCompanyEntity == null) {
            // A resume without a current company starts in the no-company state (type 101).
            currentCompanyEntity = new CurrentCompanyEntity();
            currentCompanyEntity.setType(101);
        }
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Resume_the_company);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        noCompany.setImageResource(AppUtils.getIconSelect());
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Registered here and unregistered in onDestroy, so messages posted while another screen
        // is on top still reach onEventMainThread.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        companyName.setText(currentCompanyEntity.getName());
        department.setText(currentCompanyEntity.getDepartment());
        work.setText(currentCompanyEntity.getDescription());
        // Any type other than 100 or 101 leaves the toggle and check mark as they were.
        if (currentCompanyEntity.getType() == 101) {
            isNoComapny = true;
            noCompany.setVisibility(View.VISIBLE);
        } else if (currentCompanyEntity.getType() == 100) {
            isNoComapny = false;
            noCompany.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick({R.id.confrim, R.id.header_left_icon, R.id.company_name_layout, R.id.department_layout, R.id.work_layout, R.id.no_company_layout})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        // Every branch builds the same bundle with the current entity, though only the three field
        // rows use it.
        bundle.putSerializable("currentCompanyEntity", currentCompanyEntity);

        switch (view.getId()) {
            case R.id.company_name_layout://公司名称
                AppUtils.toActivity(this, SearchCompanyActivity.class, bundle);
                break;
            case R.id.department_layout://部门
                bundle.putInt("type", 8);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
            case R.id.work_layout://工作
                AppUtils.toActivity(this, DescribeActivity.class, bundle);
                break;
            case R.id.no_company_layout://我目前没有工作
                // Only flips the toggle and check mark; the entity's type is not changed until
                // confirm.
                isNoComapny = !isNoComapny;
                if (isNoComapny) noCompany.setVisibility(View.VISIBLE);
                else noCompany.setVisibility(View.INVISIBLE);
                break;
            case R.id.confrim://确定
                if (isNoComapny) currentCompanyEntity.setType(101);
                else {
                    // With a company, name and department are required and the description may be
                    // empty. If either is missing, a toast is shown and the break skips both
                    // posting and closing, so the screen stays open.
                    if (StringUtils.isEmpty(companyName.getText().toString()) || StringUtils.isEmpty(department.getText().toString())) {
                        T.show(this, R.string.new_info_remaind, Toast.LENGTH_SHORT);
                        break;
                    }
                    currentCompanyEntity.setType(100);
                }
                resumeEntity.setCurrent_company(currentCompanyEntity);
                // No break follows, so after posting the confirmed resume, control falls into the
                // back case and closes the screen.
                EventBus.getDefault().post(new ResumeMessage(resumeEntity));
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * Replaces the entity with the edited one and redraws. Its type is set from the current
     * toggle first, so init keeps the user's 'no company' choice.
     */
    @Subscribe
    public void onEventMainThread(CurrentCompanyMessage message) {
        currentCompanyEntity = message.getCurrentCompanyEntity();
        currentCompanyEntity.setType(isNoComapny ? 101 : 100);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops messages from reaching the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
