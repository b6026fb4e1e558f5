/*
 * Shows the current user's profile fields and sends each row to an editing screen, or edits the
 * birthday in place. init fills the labels from ContextParameter.getUsersInfo and keeps that
 * object in userBaseInfo. Row clicks pass the whole object as "userinfo", plus a "type" int for
 * some screens. Picking a date stores epoch milliseconds in the object, posts it via "updateUser",
 * and on code 200 saves it through UserInfoSp. An UpdateUserInfoMessage reruns init so edits made
 * on other screens show up here.
 */
package com.belverio.pinba.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.UserInfoSp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImprovingPersonalDataActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.sex)
    TextView sex;
    @BindView(R.id.birthday)
    TextView birthday;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.work_experience)
    TextView workExperience;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.strengths)
    TextView strengths;
    /**
     * Built once in onCreate with today's date as the initial selection, and reshown on each
     * birthday tap.
     */
    private DatePickerDialog dialog;
    private UserBaseInfo userBaseInfo;
    @BindView(R.id.location)
    TextView location;
    /**
     * Display form of the picked date, unpadded, e.g. "1990-3-5".
     */
    private String dateStr;
    /**
     * Picked date as epoch milliseconds in decimal text, the form stored in the user's birth date.
     */
    private String dateTime;
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improving_personal_data);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerTitle.setText(R.string.PersionalCenter_updateInfo);

        Calendar calendar = Calendar.getInstance();
        // The same pattern parses picked dates and formats stored ones, using the device's default
        // time zone.
        format = new SimpleDateFormat("yyyy-MM-dd");
        dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so June arrives as 5 and is written as 6.
                dateStr = "" + year + "-" + (month+1) + "-" + dayOfMonth;
                try {
                    // Parsing gives midnight local time of that day; if parsing fails, dateTime
                    // keeps its previous value.
                    dateTime = "" + format.parse(dateStr).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The label shows the unpadded text right away, while init shows the padded form
                // the next time it runs.
                birthday.setText(dateStr);
                userBaseInfo.setBirth_date(dateTime);
                updateUserInfo();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        EventBus.getDefault().register(this);
        init();

    }

    private void init() {
        // Reassigned on every init, so later edits and uploads act on the latest object
        // ContextParameter holds.
        userBaseInfo = ContextParameter.getUsersInfo();
        nickName.setText(userBaseInfo.getNickname());
        // Sex code 1 shows male and 2 female; any other code leaves the label unchanged.
        if (userBaseInfo.getSex() == 1) {
            sex.setText(R.string.Sex_male);
        } else if (userBaseInfo.getSex() == 2) {
            sex.setText(R.string.Sex_female);
        }
        // Only a 13-character string is parsed as epoch milliseconds; other values leave the label
        // unchanged.
        if (userBaseInfo.getBirth_date() != null && userBaseInfo.getBirth_date().length() == 13) {
            birthday.setText(format.format(new Date(Long.parseLong(userBaseInfo.getBirth_date()))));
        }
        email.setText(userBaseInfo.getEmail());
        workExperience.setText(userBaseInfo.getExperience());
        education.setText(userBaseInfo.getEducation());
        if (userBaseInfo.getLightspot() != null && userBaseInfo.getLightspot().size() > 0) {
            // Shows the number of strengths followed by a suffix string.
            strengths.setText(userBaseInfo.getLightspot().size() + getResources().getString(R.string.lights));
        }
        location.setText(userBaseInfo.getLocation());
    }

    @OnClick({R.id.header_left_icon, R.id.birthday_layout, R.id.strengths_layout, R.id.work_experience_layout, R.id.email_layout, R.id.education_layout, R.id.sex_layout, R.id.location_layout,R.id.nick_name_layout})
    public void onViewClicked(View view) {
        // Every click, including back and birthday, builds a bundle carrying the current user
        // object.
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userBaseInfo);
        switch (view.getId()) {
            case R.id.location_layout:
                AppUtils.toActivity(this, CountryActivity.class, bundle);
                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.sex_layout:
                AppUtils.toActivity(this, SexActivity.class, bundle);
                break;
            case R.id.work_experience_layout:
                // The "type" value is read by the target screen: 3 work experience and 4 education
                // both open ConfiguresActivity, while 4 email and 1 nickname open EditActivity.
                bundle.putInt("type", 3);
                AppUtils.toActivity(this, ConfiguresActivity.class, bundle);
                break;
            case R.id.email_layout:
                bundle.putInt("type", 4);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
            case R.id.education_layout:
                bundle.putInt("type", 4);
                AppUtils.toActivity(this, ConfiguresActivity.class, bundle);
                break;
            case R.id.strengths_layout:
                bundle.putInt("type", 2);
                AppUtils.toActivity(this, UniqueAdvantagesActivity.class, bundle);
                break;
            case R.id.birthday_layout:
                dialog.show();
                break;
            case R.id.nick_name_layout:
                bundle.putInt("type", 1);
                AppUtils.toActivity(this, EditActivity.class, bundle);
                break;
        }
    }

    private void updateUserInfo() {
        // Posts the whole user object, not just the birthday; only a 200 response is handled, so
        // other codes leave nothing saved locally.
        RXUtils.requestPost(this, userBaseInfo, "updateUser", new SupportSubscriber<Response>() {

            @Override
            public void onNext(Response response) {
                if (response.getCode() == 200) {
                    UserInfoSp.setUserInfo(userBaseInfo);
                    // Writes back the same millisecond string that onDateSet already stored.
                    userBaseInfo.setBirth_date(dateTime);
                }
            }

        });
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfoMessage updateUserInfoMessage) {
        // Rebuilds every label from ContextParameter.
        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
