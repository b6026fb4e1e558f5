/*
 * Android screen for choosing the working days and the start and end times of a company. onCreate
 * binds the views, reads an optional serialized company from the intent, and pre-selects its days
 * and times. Taps on day rows flip a per-day flag, the day's check icon and a day-name-to-number
 * map, which all stay in step. The start and end rows share one time picker, and the isStart flag
 * tells it which field to fill. Confirm turns the map into a week list, then either posts a
 * BusinessHourMessage when no company was passed, or writes the values into the company and sends
 * an update request.
 */
package com.belverio.pinba.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.evenbusMessage.BusinessHourMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BusinessHoursActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.mon)
    ImageView mon;
    @BindView(R.id.tues)
    ImageView tues;
    @BindView(R.id.wed)
    ImageView wed;
    @BindView(R.id.thur)
    ImageView thur;
    @BindView(R.id.fri)
    ImageView fri;
    @BindView(R.id.sta)
    ImageView sta;
    @BindView(R.id.start_layout)
    RelativeLayout startLayout;
    @BindView(R.id.end_layout)
    RelativeLayout endLayout;
    @BindView(R.id.remaind)
    TextView remaind;
    @BindView(R.id.start)
    TextView start;
    @BindView(R.id.end)
    TextView end;
    @BindView(R.id.sun)
    ImageView sun;
    @BindView(R.id.mon_layout)
    RelativeLayout monLayout;
    @BindView(R.id.tues_layout)
    RelativeLayout tuesLayout;
    @BindView(R.id.wed_layout)
    RelativeLayout wedLayout;
    @BindView(R.id.thur_layout)
    RelativeLayout thurLayout;
    @BindView(R.id.fri_layout)
    RelativeLayout friLayout;
    @BindView(R.id.sta_layout)
    RelativeLayout staLayout;
    @BindView(R.id.sun_layout)
    RelativeLayout sunLayout;
    private CompanyEntity companyEntity;
    /**
     * One flag per day records whether that day is selected and mirrors the map entries; isStart
     * picks whether the shared time picker writes to the start or end field.
     */
    private boolean isMon = false, isTues = false, isWed = false, isThur = false, isFri = false, isSta = false, isSun = false, isStart = true;

    private TimePickerDialog timePickerDialog;
    /**
     * Week numbers sent on confirm, rebuilt from the map values on each confirm tap.
     */
    private List<Integer> list = new ArrayList<>();
    /**
     * Keys are the day names used below, mapped to numbers 1 for "mon" through 7 for "sun". A key
     * is present only while its day is selected, so toggling twice leaves no duplicate.
     */
    private HashMap<String, Integer> map = new HashMap<>();
    /**
     * Same pattern for every time, created once here and used only when confirming.
     */
    private SimpleDateFormat format;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_hours);
        ButterKnife.bind(this);
        // A null result means no company came in; confirm then reports through EventBus instead of
        // sending an update request.
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.CompanyInfo_Business_Hours);
        headerRightText.setText(R.string.confrim);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        // Every day icon gets the selected drawable, so only its visibility shows whether a day is
        // chosen.
        mon.setImageResource(AppUtils.getIconSelect());
        thur.setImageResource(AppUtils.getIconSelect());
        tues.setImageResource(AppUtils.getIconSelect());
        wed.setImageResource(AppUtils.getIconSelect());
        fri.setImageResource(AppUtils.getIconSelect());
        sta.setImageResource(AppUtils.getIconSelect());
        sun.setImageResource(AppUtils.getIconSelect());
        remaind.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(AppUtils.getIconSelect()), null, null, null);
        format = new SimpleDateFormat("HH:mm");
        Calendar calendar = Calendar.getInstance();
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // One dialog serves both time fields and starts at the current time in 24-hour mode;
        // onViewClicked sets isStart before showing it.
        timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute are joined without zero padding, so 9 and 5 give "9:5", not
                // "09:05".
                String time = hourOfDay + ":" + minute;
                if (isStart) {
                    start.setText(time);
                } else {
                    end.setText(time);
                }

            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);

        // Existing times and days are copied into the views, flags and map, so later toggles begin
        // from the company's saved state.
        if (companyEntity != null) {
            if (companyEntity.getStart_time() != null) {
                start.setText(companyEntity.getStart_time());
            }
            if (companyEntity.getEnd_time() != null) {
                end.setText(companyEntity.getEnd_time());
            }
            if (companyEntity.getWeek() != null) {
                // This local list hides the field of the same name; it is the company's own week
                // list and is only read here.
                List<Integer> list = companyEntity.getWeek();
                for (Integer i : list) {
                    // Numbers outside 1 to 7 match no case and are ignored.
                    switch (i) {
                        case 1:
                            isMon = true;
                            mon.setVisibility(View.VISIBLE);
                            map.put("mon", 1);
                            break;
                        case 2:
                            isTues = true;
                            tues.setVisibility(View.VISIBLE);
                            map.put("tues", 2);
                            break;
                        case 3:
                            isWed = true;
                            wed.setVisibility(View.VISIBLE);
                            map.put("wed", 3);
                            break;
                        case 4:
                            isThur = true;
                            thur.setVisibility(View.VISIBLE);
                            map.put("thur", 4);
                            break;
                        case 5:
                            isFri = true;
                            fri.setVisibility(View.VISIBLE);
                            map.put("fri", 5);
                            break;
                        case 6:
                            isSta = true;
                            sta.setVisibility(View.VISIBLE);
                            map.put("sta", 6);
                            break;
                        case 7:
                            isSun = true;
                            sun.setVisibility(View.VISIBLE);
                            map.put("sun", 7);
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * One handler serves every bound row and both header buttons, dispatching on the view id.
     */
    @OnClick({R.id.mon_layout, R.id.tues_layout, R.id.wed_layout, R.id.thur_layout, R.id.fri_layout, R.id.sta_layout, R.id.sun_layout, R.id.start_layout, R.id.end_layout, R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mon_layout:
                // Each day case flips its flag, then shows or hides the icon and adds or removes
                // the map entry. INVISIBLE keeps the icon's space, so the row layout does not
                // shift.
                isMon = !isMon;
                if (isMon) {
                    mon.setVisibility(View.VISIBLE);
                    map.put("mon", 1);
                } else {
                    mon.setVisibility(View.INVISIBLE);
                    map.remove("mon");
                }
                break;
            case R.id.tues_layout:
                isTues = !isTues;
                if (isTues) {
                    tues.setVisibility(View.VISIBLE);
                    map.put("tues", 2);
                } else {
                    tues.setVisibility(View.INVISIBLE);
                    map.remove("tues");
                }
                break;
            case R.id.wed_layout:
                isWed = !isWed;
                if (isWed) {
                    wed.setVisibility(View.VISIBLE);
                    map.put("wed", 3);
                } else {
                    wed.setVisibility(View.INVISIBLE);
                    map.remove("wed");
                }
                break;
            case R.id.thur_layout:
                isThur = !isThur;
                if (isThur) {
                    thur.setVisibility(View.VISIBLE);
                    map.put("thur", 4);
                } else {
                    thur.setVisibility(View.INVISIBLE);
                    map.remove("thur");
                }
                break;
            case R.id.fri_layout:
                isFri = !isFri;
                if (isFri) {
                    fri.setVisibility(View.VISIBLE);
                    map.put("fri", 5);
                } else {
                    fri.setVisibility(View.INVISIBLE);
                    map.remove("fri");
                }
                break;
            case R.id.sta_layout:
                isSta = !isSta;
                if (isSta) {
                    sta.setVisibility(View.VISIBLE);
                    map.put("sta", 6);
                } else {
                    sta.setVisibility(View.INVISIBLE);
                    map.remove("sta");
                }
                break;
            case R.id.sun_layout:
                isSun = !isSun;
                if (isSun) {
                    sun.setVisibility(View.VISIBLE);
                    map.put("sun", 7);
                } else {
                    sun.setVisibility(View.INVISIBLE);
                    map.remove("sun");
                }
                break;
            case R.id.start_layout:
                // The flag must be set before show(), because the dialog callback reads it to
                // choose the target field.
                isStart = true;
                timePickerDialog.show();
                break;
            case R.id.end_layout:
                // Same dialog as the start row; clearing the flag sends the chosen time to the end
                // field.
                isStart = false;
                timePickerDialog.show();
                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // The list takes values in HashMap key order, which is not guaranteed to be 1 to
                // 7. For example, selecting the days keyed "mon" and "fri" yields both 1 and 5, in
                // either order.
                Set<String> set = map.keySet();
                list.clear();
                for (String key : set
                        ) {
                    list.add(map.get(key));
                }

                // New-company path: with no day selected nothing is posted and the screen stays
                // open.
                if (companyEntity == null) {
                    if (list.size() > 0) {
                        BusinessHourMessage businessHourMessage = new BusinessHourMessage();
                        businessHourMessage.setWeek(list);
                        long startTime = 0, endTime = 0;
                        try {
                            startTime = format.parse(start.getText().toString()).getTime();
                            endTime = format.parse(end.getText().toString()).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The message carries the time texts exactly as shown, including unpadded
                        // values from the picker.
                        businessHourMessage.setStart_time(start.getText().toString());
                        businessHourMessage.setEnd_time(end.getText().toString());
                        // The receiver of this message gets the days and times, and the screen
                        // closes right after posting.
                        EventBus.getDefault().post(businessHourMessage);
                        finish();
                    }
                } else {
                    // Existing company: unlike the new-company path, an empty week list is
                    // accepted. The company object is changed before the request, so it keeps
                    // these values whatever the request's outcome.
                    companyEntity.setWeek(list);
                    companyEntity.setStart_time(start.getText().toString());
                    companyEntity.setEnd_time(end.getText().toString());
                    updateCompany();
                }
                break;
        }
    }

    /**
     * Sends the edited company with the "updateCompany" action through RXUtils. The screen closes
     * only in onNext, so it stays open if no response arrives.
     */
    private void updateCompany() {
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // The update message carries the edited company, and the refresh message has the
                // company list reload. Both are posted before the screen closes.
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                finish();
            }
        });
    }
}
