/*
 * Shows a single-choice list of configuration entries (function, salary, work experience,
 * education, time to post, job type, personal or company certificates), picked by the integer type
 * extra. It loads the entries from the server and pre-selects the one matching the entity passed
 * in. On confirm it sends the choice back. Which of the demand, resume, education-experience or
 * user-info entities arrived, together with activity_type, decides the result: updating the entity
 * and posting an EventBus message, saving to the local database, or calling updateDemand or
 * updateUser. The list and the adapter's chosen position are shared by the loader, the confirm
 * handler and update().
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.adapter.ConfiguresAdatper;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.EducationExpericenceEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.evenbusMessage.CertificatesMessage;
import com.belverio.pinba.evenbusMessage.ChangeFunctionMessage;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.evenbusMessage.EducationExpericenceMessage;
import com.belverio.pinba.evenbusMessage.EducationMessage;
import com.belverio.pinba.evenbusMessage.FunctionMessage;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.evenbusMessage.SalaryMessage;
import com.belverio.pinba.evenbusMessage.UpdateDemandMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.evenbusMessage.WorkExperienceMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class ConfiguresActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.company_size_list)
    ListView companySizeList;
    /**
     * Filled by getConfigs; the adapter's chosen position is an index into this list, so both must
     * describe the same entries.
     */
    private List<ConfiguresEntity> list = new ArrayList<>();
    private ConfiguresAdatper adatper;
    /**
     * Selects the configuration kind as mapped in onCreate: 1 function, 2 salary, 3 work
     * experience, 4 education, 5 time to post, 6 job type, 7 and 8 certificates.
     */
    private int type;
    private DemandEntity demandEntity;
    private ResumeEntity resumeEntity;
    private UserBaseInfo userBaseInfo;
    /**
     * Sent with every getConfigs request; only type 1 reads it from the extras, so other kinds
     * send 0.
     */
    private int parentid = 0;
    /**
     * Checked in the confirm handler only after the entity-based branches; the values 1, 2 and 3
     * pick different targets there.
     */
    private int activity_type;
    private EducationExpericenceEntity educationExpericenceEntity;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_size);
        ButterKnife.bind(this);
        // Each entity extra may be absent, and getSerializable then returns null; the null checks
        // in the confirm handler and the loader depend on that.
        demandEntity = (DemandEntity) getIntent().getExtras().getSerializable("demand");
        resumeEntity = (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        educationExpericenceEntity = (EducationExpericenceEntity) getIntent().getExtras().getSerializable("educationExpericenceEntity");
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");
        type = getIntent().getExtras().getInt("type");
        activity_type = getIntent().getExtras().getInt("activity_type");
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // An unknown type leaves the title unset and starts no request, so the list stays empty.
        switch (type) {
            case 1:
                parentid = getIntent().getExtras().getInt("parentid");
                headerTitle.setText(R.string.Configures_function);
                getConfigs("getFunction");
                break;
            case 2:
                headerTitle.setText(R.string.Configures_salary);
                getConfigs("getSalary");
                break;
            case 3:
                headerTitle.setText(R.string.Configures_Hands_on_background);
                getConfigs("getWorkExperience");
                break;
            case 4:
                headerTitle.setText(R.string.Configures_education);
                getConfigs("getEducation");
                break;
            case 5:
                headerTitle.setText(R.string.time_to_post);
                getConfigs("getTimeToPost");
                break;
            case 6:
                headerTitle.setText(R.string.job_type);
                getConfigs("getJobType");
                break;
            case 7: //个人认证
                headerTitle.setText(R.string.PersonalAuthentication_certificates);
                getConfigs("getPersonalCertificates");
                break;
            case 8: //公司认证

                headerTitle.setText(R.string.PersonalAuthentication_certificates);
                getConfigs("getCompanyCertificates");
                break;
        }
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerRightText.setText(R.string.confrim);
        // The getConfigs callback uses adatper, so it must exist before any response is handled.
        adatper = new ConfiguresAdatper(this);

        loadingDialog = new LoadingDialog(this);
    }


    @OnClick({R.id.header_left_icon, R.id.header_right_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.header_right_text:
                // A negative position means nothing is selected, so confirming does nothing.
                if (adatper.getChoisePersition() >= 0) {
                    switch (type) {
                        case 1:

                            // Branches are tried in order: a resume wins over a demand, and a new
                            // demand (id_ 0) wins over activity_type. For example, an existing
                            // demand with id_ 5 and activity_type 0 falls through to update().
                            if (resumeEntity != null) {//编辑简历的职位
                                resumeEntity.setFunction_id(list.get(adatper.getChoisePersition()).getId());
                                resumeEntity.setFunction(list.get(adatper.getChoisePersition()).getName());
                                EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                                // The standard clear-top and single-top intent flags return to an
                                // existing instance of the target rather than stacking a new one.
                                AppUtils.toActivity(this, ResumeActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            } else if ((demandEntity != null && demandEntity.getId_() == 0)) {//查找人才的职位
                                EventBus.getDefault().post(new FunctionMessage(list.get(adatper.getChoisePersition())));
                                AppUtils.toActivity(this, NewDemandActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            } else if (activity_type == 1) {//条件搜索的职位
                                EventBus.getDefault().post(new FunctionMessage(list.get(adatper.getChoisePersition())));

                                AppUtils.toActivity(this, TermsSearchActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            } else if (activity_type == 2) {//证照配置中的添加新的技能证照
                                ConfiguresEntity configuresEntity = list.get(adatper.getChoisePersition());
                                // The advantage-background branch below differs only in setting
                                // belonged to 2 instead of 1.
                                configuresEntity.setType(1);
                                configuresEntity.setBelonged(1);
                                try {
                                    MyApplication.dbManager.saveOrUpdate(configuresEntity);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new ChangeFunctionMessage());
                                AppUtils.toActivity(this, NewFunctionActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            } else if (activity_type == 3) {//证照配置中的添加新的优势技能背景

                                ConfiguresEntity configuresEntity = list.get(adatper.getChoisePersition());
                                configuresEntity.setType(1);
                                configuresEntity.setBelonged(2);
                                try {
                                    MyApplication.dbManager.saveOrUpdate(configuresEntity);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                EventBus.getDefault().post(new ChangeFunctionMessage());
                                AppUtils.toActivity(this, NewFunctionActivity.class, Intent.ACTION_VIEW, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            } else if (demandEntity != null && demandEntity.getId_() != 0) {
                                update();
                            }
                            break;
                        case 2:
                            // Salary handles only demands; with no demand entity, confirming
                            // leaves the screen open and does nothing.
                            if (demandEntity != null && demandEntity.getId_() == 0) {

                                EventBus.getDefault().post(new SalaryMessage(list.get(adatper.getChoisePersition())));
                                finish();
                            } else if (demandEntity != null && demandEntity.getId_() != 0) {
                                update();
                            }

                            break;
                        case 3:

                            // User info takes priority: the experience is changed locally and then
                            // sent through updateUserInfo, which closes the screen only on
                            // success.
                            if (userBaseInfo != null) {
                                userBaseInfo.setExperience_id(list.get(adatper.getChoisePersition()).getId());
                                userBaseInfo.setExperience(list.get(adatper.getChoisePersition()).getName());
                                updateUserInfo();
                            } else if (demandEntity != null && demandEntity.getId_() == 0) {

                                EventBus.getDefault().post(new WorkExperienceMessage(list.get(adatper.getChoisePersition())));
                                finish();
                            } else if (activity_type == 1) {

                                EventBus.getDefault().post(new WorkExperienceMessage(list.get(adatper.getChoisePersition())));
                                finish();
                            } else if (demandEntity != null && demandEntity.getId_() != 0) {
                                update();
                            }
                            break;
                        case 4:

                            // Same priority as for experience, except that the
                            // education-experience entity is checked second and returned through
                            // its own message.
                            if (userBaseInfo != null) {
                                userBaseInfo.setEducation_id(list.get(adatper.getChoisePersition()).getId());
                                userBaseInfo.setEducation(list.get(adatper.getChoisePersition()).getName());
                                updateUserInfo();
                            } else if (educationExpericenceEntity != null) {

                                educationExpericenceEntity.setLevel(list.get(adatper.getChoisePersition()).getName());
                                educationExpericenceEntity.setLevel_id(list.get(adatper.getChoisePersition()).getId());
                                EventBus.getDefault().post(new EducationExpericenceMessage(educationExpericenceEntity));
                                finish();
                            } else if (demandEntity != null && demandEntity.getId_() == 0) {

                                EventBus.getDefault().post(new EducationMessage(list.get(adatper.getChoisePersition())));
                                finish();
                            } else if (activity_type == 1) {
                                EventBus.getDefault().post(new EducationMessage(list.get(adatper.getChoisePersition())));
                                finish();
                            } else if (demandEntity != null && demandEntity.getId_() != 0) {
                                update();
                            }
                            break;
                        case 5:

                            // Time to post and job type write straight into resumeEntity with no
                            // null check, so these two types need the resume extra.
                            resumeEntity.setSituation_id(list.get(adatper.getChoisePersition()).getId());
                            resumeEntity.setSituation(list.get(adatper.getChoisePersition()).getName());
                            EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                            finish();
                            break;
                        case 6:

                            resumeEntity.setWork_type_id(list.get(adatper.getChoisePersition()).getId());
                            resumeEntity.setWork_type(list.get(adatper.getChoisePersition()).getName());
                            EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                            finish();
                            break;
                        case 7:
                            // Both certificate kinds post the chosen entry in a
                            // CertificatesMessage; types 7 and 8 differ only in which list was
                            // loaded.
                            CertificatesMessage certificatesMessage = new CertificatesMessage();
                            certificatesMessage.setConfiguresEntity(list.get(adatper.getChoisePersition()));
                            EventBus.getDefault().post(certificatesMessage);
                            finish();
                            break;
                        case 8:

                            CertificatesMessage certificatesMessage1 = new CertificatesMessage();
                            certificatesMessage1.setConfiguresEntity(list.get(adatper.getChoisePersition()));
                            EventBus.getDefault().post(certificatesMessage1);
                            finish();
                            break;
                    }
                }

                break;
        }
    }


    /**
     * Requests entries by server method name, passing parentid as the single argument, and appends
     * them to list. It then picks the index to pre-select from whichever entity was supplied,
     * checked in the order demand, user info, resume, education experience.
     */
    private void getConfigs(String method) {
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{parentid}, method, new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
            @Override
            public void onNext(Response<DataList<ConfiguresEntity>> response) {

                if (response.getData() != null) {
                    // Entries are appended, not replaced, so list keeps any earlier entries if a
                    // response arrives more than once.
                    list.addAll(response.getData().getRecords());
                    adatper.setList(list);

                    if (demandEntity != null) {
                        // The loop keeps going after a match, so if several entries share the id
                        // the last one stays selected; the education-experience loop further down
                        // stops at the first match.
                        for (int i = 0; i < list.size(); i++) {
                            switch (type) {
                                case 1:
                                    if (list.get(i).getId() == demandEntity.getFunction_id()) {

                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                case 2:
                                    if (list.get(i).getId() == demandEntity.getReward_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;

                                case 3:
                                    if (list.get(i).getId() == demandEntity.getAge_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                case 4:
                                    if (list.get(i).getId() == demandEntity.getEducation_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                // Types above 4 have no matching demand field, so nothing is
                                // pre-selected for them.
                                default:
                                    break;

                            }
                        }
                    } else if (userBaseInfo != null) {
                        for (int i = 0; i < list.size(); i++) {
                            switch (type) {
                                case 3:
                                    if (list.get(i).getId() == userBaseInfo.getExperience_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                case 4:
                                    if (list.get(i).getId() == userBaseInfo.getEducation_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                            }
                        }
                    } else if (resumeEntity != null) {
                        for (int i = 0; i < list.size(); i++) {
                            switch (type) {
                                case 1:
                                    if (list.get(i).getId() == resumeEntity.getFunction_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                case 5:
                                    if (list.get(i).getId() == resumeEntity.getSituation_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;
                                case 6:
                                    if (list.get(i).getId() == resumeEntity.getWork_type_id()) {
                                        adatper.setChoisePersition(i);
                                    }
                                    break;

                            }
                        }

                    } else if (educationExpericenceEntity != null) {

                        // Matches level_id whatever the type is.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId() == educationExpericenceEntity.getLevel_id()) {
                                adatper.setChoisePersition(i);
                                break;

                            }
                        }

                    }
                    // The adapter is attached only when the response carries data, so a response
                    // without data leaves the list view empty.
                    companySizeList.setAdapter(adatper);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // Shows the server's message as a short toast after the base class handles the
                // error.
                T.show(ConfiguresActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Posts the edited userBaseInfo to updateUser. On code 200 it stores the user in UserInfoSp,
     * broadcasts UpdateUserInfoMessage and closes. Any other code leaves the screen open, with the
     * local changes kept in userBaseInfo.
     */
    private void updateUserInfo() {
        RXUtils.requestPost(this, userBaseInfo, "updateUser", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response o) {
                if (o.getCode() == 200) {
                    UserInfoSp.setUserInfo(userBaseInfo);
                    EventBus.getDefault().post(new UpdateUserInfoMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Copies the chosen entry's id and name into the matching demand fields, posts the demand to
     * updateDemand and, on code 200, broadcasts the change and closes. The loading dialog is shown
     * first and is dismissed in both the response and the response-error callbacks.
     */
    private void update() {
        loadingDialog.show();
        // Only types 1 to 4 map to demand fields; for example, type 2 with position 3 sets
        // reward_id and reward from list entry 3.
        switch (type) {
            case 1:
                demandEntity.setFunction_id(list.get(adatper.getChoisePersition()).getId());
                demandEntity.setFunction(list.get(adatper.getChoisePersition()).getName());
                break;
            case 2:
                demandEntity.setReward_id(list.get(adatper.getChoisePersition()).getId());
                demandEntity.setReward(list.get(adatper.getChoisePersition()).getName());
                break;
            case 3:
                demandEntity.setAge_id(list.get(adatper.getChoisePersition()).getId());
                demandEntity.setAge(list.get(adatper.getChoisePersition()).getName());
                break;
            case 4:
                demandEntity.setEducation_id(list.get(adatper.getChoisePersition()).getId());
                demandEntity.setEducation(list.get(adatper.getChoisePersition()).getName());
                break;
        }
        RXUtils.requestPost(this, demandEntity, "updateDemand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response o) {

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A non-200 code closes the dialog but keeps the screen open, with demandEntity
                // already holding the new values.
                if (o.getCode() == 200) {
                    // Two messages follow: one carrying the updated demand, and one with no
                    // payload.
                    EventBus.getDefault().post(new UpdateDemandMessage(demandEntity));
                    EventBus.getDefault().post(new DemandChangeMessage());
                    finish();
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);

                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
