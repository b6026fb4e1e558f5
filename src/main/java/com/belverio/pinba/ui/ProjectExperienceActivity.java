/*
 * Edits one project-experience entry of a résumé passed in the intent, then hands the whole
 * updated résumé back by posting a ResumeMessage. The entry arrives in the extras or starts empty.
 * Name, role and description open EditActivity or DescribeActivity with the entry in the bundle.
 * The screen listens for a ProjectExpericenceMessage, which replaces the entry and redraws the
 * fields. Start and end dates come from one shared DatePickerDialog, and isStart picks which field
 * a chosen date fills. Confirm checks the required fields, inserts or replaces the entry in the
 * résumé's project list, and closes the screen.
 */
package com.belverio.pinba.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ProjectExpericenceEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.ProjectExpericenceMessage;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProjectExperienceActivity extends BaseActivity {

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.role)
    TextView role;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.describe)
    TextView describe;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    private ProjectExpericenceEntity projectExpericenceEntity;
    private DatePickerDialog datePickerDialog;
    /**
     * Chooses whether the shared picker fills the start or the end date; the start and end rows
     * set it just before showing the picker.
     */
    private boolean isStart = true;
    /**
     * Pattern used both to parse picked dates and to format stored millisecond values for display.
     */
    private SimpleDateFormat format;
    private ResumeEntity resumeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_experience);
        ButterKnife.bind(this);
        resumeEntity = (ResumeEntity) getIntent().getExtras().get("resume");
        // If the extras hold no entry, a new, empty project is created.
        projectExpericenceEntity = (ProjectExpericenceEntity) getIntent().getExtras().getSerializable("projectExpericenceEntity");
        if(projectExpericenceEntity == null){
            projectExpericenceEntity = new ProjectExpericenceEntity();
        }
        format = new SimpleDateFormat("yy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // The picker opens on today's date, taken from the Calendar created above.
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month 2 is written as 3; the label shows
                // this text, while the entity stores the parsed time in milliseconds as a string.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                long time = 0;
                // If parsing fails, time stays 0 and the string 0 is stored.
                try {
                    time = format.parse(date).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isStart) {
                    start.setText(date);
                    projectExpericenceEntity.setStart_time(time+"");
                } else {
                    end.setText(date);
                    projectExpericenceEntity.setEnd_time(time+"");
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Registered here and unregistered in onDestroy, so messages from the child screens reach
        // this instance while it exists.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init() {
        name.setText(projectExpericenceEntity.getName());
        role.setText(projectExpericenceEntity.getDuty());
        // Only values exactly 13 characters long are parsed as milliseconds and formatted; null or
        // any other length leaves the field's current text.
        if (projectExpericenceEntity.getStart_time() != null && projectExpericenceEntity.getStart_time().length() == 13) {
            start.setText(format.format(new Date(Long.parseLong(projectExpericenceEntity.getStart_time()))));
        }

        if (projectExpericenceEntity.getEnd_time() != null && projectExpericenceEntity.getEnd_time().length() == 13) {
            end.setText(format.format(new Date(Long.parseLong(projectExpericenceEntity.getEnd_time()))));

        }
        describe.setText(projectExpericenceEntity.getDescription());
    }

    @OnClick({R.id.name_layout, R.id.role_layout, R.id.start_layout, R.id.end_layout, R.id.describe_layout, R.id.confrim, R.id.header_left_icon})
    public void onViewClicked(View view) {
        // Every branch that opens a child screen passes the current entry under
        // projectExpericenceEntity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("projectExpericenceEntity", projectExpericenceEntity);
        switch (view.getId()) {
            case R.id.confrim:
                // Name, role, start and end must be non-empty; the description is optional.
                if (StringUtils.isEmpty(projectExpericenceEntity.getName()) || StringUtils.isEmpty(projectExpericenceEntity.getEnd_time()) || StringUtils.isEmpty(projectExpericenceEntity.getStart_time()) || StringUtils.isEmpty(projectExpericenceEntity.getDuty())) {
                    T.show(this, R.string.new_info_remaind, Toast.LENGTH_SHORT);
                    return;
                }

                // A résumé without a project list gets a new list holding just this entry.
                if(resumeEntity.getProjects() == null){
                    List<ProjectExpericenceEntity> list = new ArrayList<>();
                    list.add(projectExpericenceEntity);
                    resumeEntity.setProjects(list);
                }else {
                    // A non-zero id_ marks an existing entry, which replaces the element with the
                    // same id_ at the same index; if no element matches, the list is left
                    // unchanged. A zero id_ is appended.
                    if(projectExpericenceEntity.getId_() !=0){
                        for (int i = 0 ;i < resumeEntity.getProjects().size();i++){
                            if(resumeEntity.getProjects().get(i).getId_() == projectExpericenceEntity.getId_() ){
                                resumeEntity.getProjects().remove(i);
                                resumeEntity.getProjects().add(i,projectExpericenceEntity);
                                break;
                            }
                        }
                    }else {
                        resumeEntity.getProjects().add(projectExpericenceEntity);
                    }
                }

                // The whole résumé, not just the entry, is posted to subscribers before the screen
                // closes.
                EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                finish();
                break;

            case R.id.start_layout:
                isStart = true;
                datePickerDialog.show();
                break;
            case R.id.end_layout:
                isStart = false;
                datePickerDialog.show();
                break;
            case R.id.name_layout:
                // Name and role open the same EditActivity and differ only in the type value
                // placed in the bundle.
                bundle.putInt("type", 9);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
            case R.id.role_layout:
                bundle.putInt("type", 10);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
            case R.id.describe_layout:
                AppUtils.toActivity(this, DescribeActivity.class, bundle);
                break;
            case R.id.header_left_icon:
                finish();
                break;
        }

    }


    /**
     * Replaces the edited entry with the one carried in the message and refreshes every field from
     * it.
     */
    @Subscribe
    public void onEventMainThread(ProjectExpericenceMessage message) {
        projectExpericenceEntity = message.getProjectExpericenceEntity();
        init();
    }
}
