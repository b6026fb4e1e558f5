/*
 * Edits one education entry of a resume and hands the updated resume back over EventBus. The entry
 * comes from the "educationExpericenceEntity" extra, or starts empty, and init() copies its fields
 * into the text views. init() runs again whenever a posted EducationExpericenceMessage replaces
 * the entry. School, major and level are edited on other screens that receive the entry in a
 * bundle, while both dates come from one shared DatePickerDialog whose target is chosen by
 * isStart. Confirm checks the required fields, merges the entry into the resume's list and posts a
 * ResumeMessage before finishing.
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
import com.belverio.pinba.entity.EducationExpericenceEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.evenbusMessage.EducationExpericenceMessage;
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

public class EducationExpreicenceActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.shcool)
    TextView shcool;
    @BindView(R.id.specialities)
    TextView specialities;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.confrim)
    Button confrim;
    /**
     * Chooses which field the shared date dialog writes: true for the start date, false for the
     * end date. The start_layout and end_layout clicks set it just before they show the dialog.
     */
    private boolean isStart = true;
    private ResumeEntity resumeEntity;//简历
    private EducationExpericenceEntity educationExpericenceEntity;//教育经历
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_expreicence);
        ButterKnife.bind(this);
        // The resume that confirm merges the entry into; the caller supplies it as the "resume"
        // extra.
        resumeEntity = (ResumeEntity) getIntent().getExtras().get("resume");
        educationExpericenceEntity = ((EducationExpericenceEntity) getIntent().getExtras().getSerializable("educationExpericenceEntity"));
        // With no entry passed in, a fresh entity stands for a new entry, which confirm adds to
        // the resume.
        if (educationExpericenceEntity == null) {
            educationExpericenceEntity = new EducationExpericenceEntity();
        }
        Calendar ca = Calendar.getInstance();
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Used both to parse picked dates and to display stored ones. With the two-letter year
        // pattern, parsing reads a four-digit year such as "2021" literally, while formatting
        // prints only two digits, so a stored start of 2021-03-05 shows as "21-03-05".
        format = new SimpleDateFormat("yy-MM-dd");
        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1. For example, year 2021, month 2
                // and day 5 give "2021-3-5", which is shown as is and parsed to epoch milliseconds
                // for storage.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                long time = 0;
                try {
                    time = format.parse(date).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (isStart) {
                    start.setText(date);
                    // Times are stored as decimal strings of epoch milliseconds, the form init()
                    // expects when it reads them back.
                    educationExpericenceEntity.setStart_time(time + "");
                } else {
                    end.setText(date);
                    educationExpericenceEntity.setEnd_time(time + "");
                }
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        // Registered here and unregistered in onDestroy, so entry updates posted by the edit
        // screens arrive only while this screen exists.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Refreshes every field view from the current entity; it runs on create and after each
     * EducationExpericenceMessage.
     */
    private void init() {
        shcool.setText(educationExpericenceEntity.getSchool());
        specialities.setText(educationExpericenceEntity.getProfession());
        // Only a 13-character string is read as epoch milliseconds and formatted; null or any
        // other length leaves the view's current text as it is.
        if (educationExpericenceEntity.getStart_time() != null && educationExpericenceEntity.getStart_time().length() == 13) {
            start.setText(format.format(new Date(Long.parseLong(educationExpericenceEntity.getStart_time()))));
        }
        if (educationExpericenceEntity.getEnd_time() != null && educationExpericenceEntity.getEnd_time().length() == 13) {
            end.setText(format.format(new Date(Long.parseLong(educationExpericenceEntity.getEnd_time()))));
        }
        education.setText(educationExpericenceEntity.getLevel());
    }

    @OnClick({R.id.header_left_icon, R.id.confrim, R.id.start_layout, R.id.end_layout, R.id.shcool_layout, R.id.education_layout, R.id.specialities_layout})
    public void onViewClicked(View view) {
        // Every branch builds the same bundle, but only the three edit targets pass it on; they
        // receive the entity, and the "type" int selects what they edit.
        Bundle bundle = new Bundle();
        bundle.putSerializable("educationExpericenceEntity", educationExpericenceEntity);

        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.confrim:
                // Profession is the only field not required here. A missing school, level or
                // either date shows the reminder toast and keeps the screen open.
                if (StringUtils.isEmpty(educationExpericenceEntity.getSchool()) || StringUtils.isEmpty(educationExpericenceEntity.getEnd_time())
                        || StringUtils.isEmpty(educationExpericenceEntity.getStart_time()) || StringUtils.isEmpty(educationExpericenceEntity.getLevel())) {
                    T.show(this, R.string.new_info_remaind, Toast.LENGTH_SHORT);
                } else {
                    // There are three merge cases. With no list yet, a new list holding this entry
                    // is created. A nonzero id replaces the entry with the same id at its original
                    // position. Id 0 appends the entry. If a nonzero id matches no entry, the list
                    // is left as it was.
                    if (resumeEntity.getEducations() == null) {
                        List<EducationExpericenceEntity> list = new ArrayList<>();
                        list.add(educationExpericenceEntity);
                        resumeEntity.setEducations(list);
                    } else if(educationExpericenceEntity.getId_()!=0){
                        for(int i=0;i<resumeEntity.getEducations().size();i++){
                            if(resumeEntity.getEducations().get(i).getId_() == educationExpericenceEntity.getId_()){
                                resumeEntity.getEducations().remove(i);
                                resumeEntity.getEducations().add(i,educationExpericenceEntity);
                                break;
                            }
                        }
                    }else {
                        resumeEntity.getEducations().add(educationExpericenceEntity);
                    }
                    // The whole resume is posted, not just the entry, so subscribers receive the
                    // merged list.
                    EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                    finish();
                }
                break;
            case R.id.start_layout:
                isStart = true;
                datePickerDialog.show();
                break;
            case R.id.end_layout:
                isStart = false;
                datePickerDialog.show();
                break;
            case R.id.shcool_layout:
                bundle.putInt("type", 11);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
            case R.id.education_layout:
                bundle.putInt("type", 4);
                AppUtils.toActivity(this, ConfiguresActivity.class, bundle);
                break;
            case R.id.specialities_layout:
                bundle.putInt("type", 12);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
        }
    }

    /**
     * Takes the entity carried by the message in place of the local one and redraws the fields
     * from it.
     */
    @Subscribe
    public void onEventMainThread(EducationExpericenceMessage message) {
        educationExpericenceEntity = message.getEducationExpericenceEntity();
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
