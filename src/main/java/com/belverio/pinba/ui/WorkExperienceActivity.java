/*
 * Edits one work-experience entry of a resume and writes it back into the resume on confirm.
 * onCreate reads the entry and the resume from intent extras, creates a fresh entry if none was
 * passed, builds one shared date dialog, and fills the views through init(). Text fields are
 * edited in other screens, which receive the entry in a bundle. The edited entry comes back as a
 * ResumeWorkExperienceMessage, which replaces the field and re-runs init(). Confirm checks the
 * required fields, inserts or replaces the entry in the resume's list, and posts the whole resume
 * as a ResumeMessage.
 */
package com.belverio.pinba.ui;

import android.app.Activity;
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

import com.belverio.pinba.R;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.WorkExpericenceEntity;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.evenbusMessage.ResumeWorkExperienceMessage;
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

public class WorkExperienceActivity extends Activity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.company_name)
    TextView companyName;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.work)
    TextView work;
    @BindView(R.id.hide)
    ImageView hide;
    @BindView(R.id.confrim)
    Button confrim;
    /**
     * Mirrors the entry's is_show value: true goes with 101 and a visible hide icon, false with
     * 100 and an invisible one.
     */
    private boolean isHide = true;
    private WorkExpericenceEntity workExpericenceEntity;
    private DatePickerDialog datePickerDialog;
    /**
     * Tells the single date dialog which field to fill; the start or end row click sets it just
     * before the dialog is shown.
     */
    private boolean isStart = true;
    /**
     * Used both to parse a picked date into milliseconds and to render stored millisecond
     * timestamps in init().
     */
    private SimpleDateFormat format;
    private ResumeEntity resumeEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_experience);
        ButterKnife.bind(this);
        // Requires an extras bundle; a missing entry key just yields null, which is handled below.
        workExpericenceEntity = (WorkExpericenceEntity) getIntent().getExtras().getSerializable("workExperienceEntity");
        if (workExpericenceEntity == null) {
            workExpericenceEntity = new WorkExpericenceEntity();
            // A new entry starts at 101, which init() maps to isHide true, matching the field's
            // initial value.
            workExpericenceEntity.setIs_show(101);
        }

        // The resume must be present, because confirm reads and changes its works list.
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");

        format = new SimpleDateFormat("yy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        hide.setImageResource(AppUtils.getIconSelect());
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, so picking 5 March 2024 gives month 2 and the
                // string "2024-3-5", which is shown as is in the row.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                long time = 0;
                try {
                    // If parsing fails the stack trace is printed and time stays 0, so "0" is
                    // stored.
                    time = format.parse(date).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isStart) {
                    start.setText(date);
                    // Timestamps are kept as decimal strings of epoch milliseconds, the form
                    // init() reads back.
                    workExpericenceEntity.setStart_time(time + "");
                } else {
                    end.setText(date);
                    workExpericenceEntity.setEnd_time(time + "");
                }

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Registration must be in place before the screen opens an editor, so the entry message it
        // sends back is received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        position.setText(workExpericenceEntity.getPosition());
        companyName.setText(workExpericenceEntity.getCompany());
        // Only a 13-character value is parsed as epoch milliseconds; null or any other length
        // leaves the row text unchanged.
        if (workExpericenceEntity.getStart_time() != null && workExpericenceEntity.getStart_time().length() == 13)
            start.setText(format.format(new Date(Long.parseLong(workExpericenceEntity.getStart_time()))));
        if (workExpericenceEntity.getEnd_time() != null && workExpericenceEntity.getEnd_time().length() == 13)
            end.setText(format.format(new Date(Long.parseLong(workExpericenceEntity.getEnd_time()))));
        department.setText(workExpericenceEntity.getDepartment());
        work.setText(workExpericenceEntity.getMission());
        // Any value other than 100, including the 101 of a new entry, counts as hidden.
        if (workExpericenceEntity.getIs_show() == 100) {
            isHide = false;
            hide.setVisibility(View.INVISIBLE);
        }else {
            isHide = true;
            hide.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.confrim, R.id.start_layout, R.id.end_layout, R.id.position_layout,
            R.id.company_name_layout, R.id.department_layout, R.id.workcontent_layout, R.id.hide_layout, R.id.header_left_icon})
    public void onViewClicked(View view) {
        // Every click builds this bundle, but only the editor launches use it; they get the
        // current entry under "workExpericenceEntity".
        Bundle bundle=new Bundle();
        bundle.putSerializable("workExpericenceEntity",workExpericenceEntity);
        switch (view.getId()) {
            case R.id.confrim:
                // Company, start, end, position and department must be non-empty, while mission is
                // optional. If any of them is empty a toast is shown and the screen stays open.
                if (!StringUtils.isEmpty(workExpericenceEntity.getCompany()) && !StringUtils.isEmpty(workExpericenceEntity.getEnd_time()) &&
                        !StringUtils.isEmpty(workExpericenceEntity.getStart_time()) && !StringUtils.isEmpty(workExpericenceEntity.getPosition()) &&
                        !StringUtils.isEmpty(workExpericenceEntity.getDepartment())) {
                    if (resumeEntity.getWorks() == null) {
                        List<WorkExpericenceEntity> l = new ArrayList<>();
                        l.add(workExpericenceEntity);
                        resumeEntity.setWorks(l);
                    } else {
                        // A non-zero id marks an existing entry: the list item with the same id is
                        // removed and the edited one is inserted at that index, keeping the order.
                        // A zero id marks a new entry, which is appended.
                        if (workExpericenceEntity.getId_() != 0) {
                            for (int i = 0; i < resumeEntity.getWorks().size(); i++) {
                                if (resumeEntity.getWorks().get(i).getId_() == workExpericenceEntity.getId_()) {
                                    resumeEntity.getWorks().remove(i);
                                    resumeEntity.getWorks().add(i, workExpericenceEntity);
                                    break;
                                }
                            }
                        } else
                            resumeEntity.getWorks().add(workExpericenceEntity);
                    }

                    // Subscribers receive the whole resume, not just this entry.
                    EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                    finish();
                }
                else
                    T.show(this, R.string.new_info_remaind, Toast.LENGTH_SHORT);
                break;
            case R.id.start_layout:
                isStart = true;
                datePickerDialog.show();
                break;
            case R.id.end_layout:
                isStart = false;
                datePickerDialog.show();
                break;
            case R.id.position_layout:
                // The type number tells EditActivity which field to edit; the department row below
                // uses 8.
                bundle.putInt("type",7);
                AppUtils.toActivity(this,EditActivity.class,bundle);
                break;
            case R.id.company_name_layout:
                AppUtils.toActivity(this, SearchCompanyActivity.class,bundle);
                break;
            case R.id.department_layout:
                bundle.putInt("type",8);
                AppUtils.toActivity(this,EditActivity.class,bundle);
                break;
            case R.id.workcontent_layout:
                AppUtils.toActivity(this, DescribeActivity.class,bundle);
                break;
            case R.id.hide_layout:
                // Flips the flag and writes the matching is_show value, 101 when hidden and 100
                // when not, keeping the icon in step.
                isHide = isHide ? false : true;
                if (isHide) {
                    workExpericenceEntity.setIs_show(101);
                    hide.setVisibility(View.VISIBLE);
                } else {
                    hide.setVisibility(View.INVISIBLE);
                    workExpericenceEntity.setIs_show(100);
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ResumeWorkExperienceMessage resumeWorkExperienceMessage) {
        // Replaces the entry with the one an editor screen sent back and refreshes every view from
        // it, so a later confirm saves that object.
        this.workExpericenceEntity = resumeWorkExperienceMessage.getWorkExpericenceEntity();
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
