/*
 * Lets the user pick male or female, then saves or returns the choice by one of three routes
 * chosen by the extras the screen was opened with. The starting selection comes from a serialized
 * company, else from user info, else from the plain "sex" int. It is applied by simulating a click
 * on the matching row, so the click handler updates sexRes and the two check icons. On confirm,
 * user info present is posted to "updateUser"; otherwise activity_type 2 only broadcasts a
 * SexMessage over EventBus, and any other type posts the company to "updateCompany". The network
 * routes save to UserInfoSp and broadcast refresh messages before finishing.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.SexMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.UserInfoSp;

import org.greenrobot.eventbus.EventBus;

public class SexActivity extends BaseActivity {


    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.male)
    ImageView male;
    @BindView(R.id.female)
    ImageView female;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.male_layout)
    RelativeLayout maleLayout;
    @BindView(R.id.female_layout)
    RelativeLayout femaleLayout;
    /**
     * true 男性 false 女性
     */
    private boolean sexRes = true;

    /**
     * Read from extras and consulted only when no userinfo extra was given. A value of 2 selects
     * the broadcast-only route; any other value saves through updateCompany.
     */
    private int activity_type;

    private CompanyEntity companyEntity;

    private UserBaseInfo userBaseInfo;

    /**
     * Sex code sent in requests and messages: 1 for male, 2 for female. It is first seeded from
     * the "sex" extra and rewritten on confirm.
     */
    private int sex_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        ButterKnife.bind(this);

        // getSerializable returns null when a key is absent, which selects the later branches
        // below; getExtras itself must not be null.
        companyEntity = (CompanyEntity) this.getIntent().getExtras().getSerializable("company");
        userBaseInfo = (UserBaseInfo) this.getIntent().getExtras().getSerializable("userinfo");
        sex_id = getIntent().getExtras().getInt("sex");

        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Sex_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));

        // Both indicators get the same selected icon; which one appears is controlled only by
        // visibility in onViewClicked.
        male.setImageResource(AppUtils.getIconSelect());
        female.setImageResource(AppUtils.getIconSelect());
        activity_type = this.getIntent().getExtras().getInt("activity_type");

        headerRightText.setText(R.string.confrim);



        // For a company, any user_sex other than 1 selects female. For user info, any sex other
        // than 2 selects male. For the plain extra, anything but 1 selects female. Example: user
        // info with sex 0 starts on male.
        if (companyEntity != null) {
            if (companyEntity.getUser_sex() == 1) {
                // performClick goes through the bound click listener, so the initial selection
                // uses the same logic as a user tap.
                maleLayout.performClick();
            } else {
                femaleLayout.performClick();
            }
        } else if(userBaseInfo!=null){
            if(userBaseInfo.getSex()==2){
                 femaleLayout.performClick();
            }else{
                 maleLayout.performClick();
            }
        }else {
            if (sex_id == 1) {
                maleLayout.performClick();
            } else {
                femaleLayout.performClick();
            }
        }
    }

    @OnClick({R.id.header_left_icon, R.id.header_right_text, R.id.male_layout, R.id.female_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.male_layout:
                // Each row acts only when the choice actually changes: it flips sexRes and makes
                // its own indicator VISIBLE. The other indicator becomes INVISIBLE, so its row
                // keeps its layout size.
                if (!sexRes) {
                    sexRes = !sexRes;
                    male.setVisibility(View.VISIBLE);
                    female.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.female_layout:
                if (sexRes) {
                    sexRes = !sexRes;
                    female.setVisibility(View.VISIBLE);
                    male.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.header_left_icon:
                this.finish();
                break;
            case R.id.header_right_text:
                // sexMessage is filled in every case but posted only on the activity_type 2 route.
                SexMessage sexMessage = new SexMessage();
                if (sexRes) {
                    sex_id = 1;
                    sexMessage.setSex(getResources().getString(R.string.Sex_male));
                    sexMessage.setSex_id(1);

                } else {
                    sexMessage.setSex(getResources().getString(R.string.Sex_female));
                    sexMessage.setSex_id(2);
                    sex_id = 2;
                }
                // User info takes precedence over activity_type: when present, the new sex is
                // written into it and sent with updateUser whatever activity_type is.
                if(userBaseInfo!=null){

                    userBaseInfo.setSex(sex_id);

                    updateUserInfo();

                }else{
                     if (activity_type == 2) {

                        EventBus.getDefault().post(sexMessage);

                        this.finish();

                    } else {
                        // Reached for any activity_type other than 2 when there is no user info.
                        // updateCompany dereferences companyEntity, so such launches need the
                        // "company" extra.
                        updateCompany();
                    }
                }
                break;
        }
    }

    private void updateCompany() {
        // The new sex is set on the company object before it is posted, so the same updated object
        // is later carried in UpdateCompanyMessage.
        companyEntity.setUser_sex(sex_id);
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // After success, the cached user info from ContextParameter also gets the new sex
                // and is stored through UserInfoSp. Three EventBus messages then tell other
                // screens to refresh before this one closes.
                UserBaseInfo userBaseInfo = ContextParameter.getUsersInfo();
                userBaseInfo.setSex(sex_id);
                UserInfoSp.setUserInfo(userBaseInfo);
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                EventBus.getDefault().post(new UpdateUserInfoMessage());
                SexActivity.this.finish();
            }
        });
    }

    private void updateUserInfo() {

        // The whole userBaseInfo, already carrying the new sex, is posted. Only in onNext is it
        // saved locally, UpdateUserInfoMessage sent and the screen finished.
        RXUtils.requestPost(this, userBaseInfo, "updateUser", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                UserInfoSp.setUserInfo(userBaseInfo);
                EventBus.getDefault().post(new UpdateUserInfoMessage());

                SexActivity.this.finish();
            }
        });

    }
}
