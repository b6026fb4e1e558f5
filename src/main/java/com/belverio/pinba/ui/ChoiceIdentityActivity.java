/*
 * Lets the user switch between the personal identity (1) and the office identity (2). The current
 * identity is read from preferences, and tapping an option posts a changeVersion request with the
 * old value, the new value and the user id. When a response arrives, the new identity is saved to
 * preferences, to the cached user info and to its stored copy. The screen then moves on according
 * to the "type" extra: 2 restarts MainActivity in a cleared task, 1 opens it and closes this
 * screen, and 3 stays here.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ChangeVersionRequest;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.UserInfoSp;

public class ChoiceIdentityActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.personal_img)
    ImageView personalImg;
    @BindView(R.id.personal_text)
    TextView personalText;
    @BindView(R.id.personal)
    LinearLayout personal;
    @BindView(R.id.office_img)
    ImageView officeImg;
    @BindView(R.id.office_text)
    TextView officeText;
    @BindView(R.id.office)
    LinearLayout office;
    private int type;
    /**
     * Identity stored under the "indentity" preference; sent as the from-value and replaced by
     * new_version once a response arrives.
     */
    private int old_version;
    /**
     * Identity picked by the last tap: 1 for personal, 2 for office.
     */
    private int new_version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_identity);
        ButterKnife.bind(this);
        old_version = PreferenceUtil.getInt(this, "indentity");
        type=getIntent().getExtras().getInt("type");
        headerTitle.setText(R.string.choiceIdentity_title);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // Role 0 gets the launcher colour, and any other role gets the app colour.
        if (ContextParameter.getUsersInfo().getRole()== 0){
            headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.launcher_bg));
        }else {
            headerLayout.setBackgroundColor(AppUtils.getColor(this));
        }
        // Both options are styled the same way regardless of the current identity.
        personalImg.setBackground(getResources().getDrawable(R.drawable.login_circul_blue_bg));
        officeImg.setBackground(getResources().getDrawable(R.drawable.login_circul_yello_bg));
        personalText.setTextColor(ContextCompat.getColor(this, R.color.verson_personnal));
        officeText.setTextColor(ContextCompat.getColor(this, R.color.login_btn_yello));

    }

    @OnClick({R.id.header_left_icon, R.id.personal, R.id.office})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.personal:
                // In type 2, tapping the identity the user already has does nothing; other types
                // send the request even then.
                if (type==2){
                    if (ContextParameter.getUsersInfo().getRole()==1){
                        break;
                    }
                }
                new_version=1;
                change();
                break;
            case R.id.office:
                if (type==2){
                    if (ContextParameter.getUsersInfo().getRole()==2){
                        break;
                    }
                }
                new_version=2;
                change();
                break;
        }
    }

    private void change(){
        ChangeVersionRequest request=new ChangeVersionRequest();
        request.setFtype(old_version);
        request.setTtype(new_version);
        request.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, request, "changeVersion", new SupportSubscriber<Response>() {
            // Any response reaching onNext is applied without its code being checked.
            @Override
            public void onNext(Response response) {
                PreferenceUtil.putInt(ChoiceIdentityActivity.this, "indentity", new_version);
                old_version = new_version;
                UserBaseInfo userBaseInfo = ContextParameter.getUsersInfo();
                userBaseInfo.setRole(new_version);
                UserInfoSp.setUserInfo(userBaseInfo);
                if (type==2){
                    // NEW_TASK with CLEAR_TASK removes the existing back stack, so MainActivity
                    // starts fresh under the new role.
                    AppUtils.toActivity(ChoiceIdentityActivity.this, MainActivity.class,Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }else if (type==1){
                    AppUtils.toActivity(ChoiceIdentityActivity.this, MainActivity.class);
                    finish();
                }else if (type==3){

                }

            }
        });
    }

}
