/*
 * Settings hub screen. The header colour and the logout button background come from AppUtils theme
 * values. A single click handler routes each settings row to its own activity through
 * AppUtils.toActivity, and some routes pass a Bundle, one of them carrying type 2. Logout asks for
 * confirmation in an AlertDialog before calling UserUtils.loginOut.
 */
package com.belverio.pinba.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.UserUtils;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.logout)
    Button logout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Setting_title);


        // The header colour and the logout background come from AppUtils rather than fixed
        // resources, so they follow whatever values AppUtils returns. Context.getDrawable(int) is
        // only available from API level 21.
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        logout.setBackground(this.getDrawable(AppUtils.getIconbtnBg()));
    }

    /**
     * Every id listed here shares this one handler, and ButterKnife needs each of them present in
     * activity_setting for binding to succeed.
     */
    @OnClick({R.id.header_left_icon, R.id.remaind_setting_layout, R.id.re_notify_setting, R.id.update_pwd_layout,
            R.id.feedback_layout, R.id.about_us_layout, R.id.change_language_layout, R.id.change_version_layout,
            R.id.setting_account, R.id.setting_general, R.id.logout, R.id.re_blacklist
    })
    public void onViewClicked(View view) {
        // A fresh, empty Bundle is made on every click. Only the change_version_layout branch puts
        // anything in it, so the greet-setting and blacklist screens receive it empty.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.remaind_setting_layout:
                AppUtils.toActivity(this, ReminderSettingsActivity.class);
                break;
            case R.id.re_notify_setting:
                AppUtils.toActivity(this, GreetSettingActivity.class, bundle);
                break;
            case R.id.re_blacklist:
                AppUtils.toActivity(this, BlackListActivity.class, bundle);
                break;
            case R.id.update_pwd_layout:
                AppUtils.toActivity(this, UpdatePasswordActivity.class);
                break;
            case R.id.feedback_layout:
                AppUtils.toActivity(this, FeedbackActivity.class);
                break;
            case R.id.about_us_layout:
                AppUtils.toActivity(this, AboutUsActivity.class);
                break;
            case R.id.change_language_layout:
                AppUtils.toActivity(this, ChangeLanguageActivity.class);
                break;
            case R.id.change_version_layout:
                // "type" set to 2 is the only extra this screen passes anywhere; it is what
                // ChoiceIdentityActivity receives when opened from settings.
                bundle.putInt("type", 2);
                AppUtils.toActivity(this, ChoiceIdentityActivity.class, bundle);
                break;
            case R.id.logout:
                // Logout takes two steps: nothing happens until the positive button is pressed,
                // and the negative button only dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.remain)
                        .setMessage(R.string.logout)
                        .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog is dismissed first, then UserUtils.loginOut runs with
                                // this activity as context.
                                dialogInterface.dismiss();
                                    UserUtils.loginOut(SettingActivity.this);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                dialog.show();
                break;
        }
    }
}
