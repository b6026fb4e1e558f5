/*
 * Edits one text field at a time and then returns or saves the result, guided by two integer
 * extras. "type" (1 to 12) picks the field shown, its title and, for company fields, its length
 * limit. "activity_type" picks what confirm does with company-style fields: 2 posts a plain
 * EventBus message, and 1 or 3 writes into the company and saves it via "updateCompany". A passed
 * user info is saved via "updateUser", while passed resume entities are edited in place and posted
 * back. The request paths close the screen from their success callback, and the local paths close
 * right away.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CurrentCompanyEntity;
import com.belverio.pinba.entity.EducationExpericenceEntity;
import com.belverio.pinba.entity.ProjectExpericenceEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.entity.WorkExpericenceEntity;
import com.belverio.pinba.evenbusMessage.AbbreviationMessage;
import com.belverio.pinba.evenbusMessage.CurrentCompanyMessage;
import com.belverio.pinba.evenbusMessage.EducationExpericenceMessage;
import com.belverio.pinba.evenbusMessage.EmailMessage;
import com.belverio.pinba.evenbusMessage.FullNameMessage;
import com.belverio.pinba.evenbusMessage.NIckNameMessage;
import com.belverio.pinba.evenbusMessage.PositionMessage;
import com.belverio.pinba.evenbusMessage.ProfileMessage;
import com.belverio.pinba.evenbusMessage.ProjectExpericenceMessage;
import com.belverio.pinba.evenbusMessage.RefreshCompanyListMessage;
import com.belverio.pinba.evenbusMessage.ResumeWorkExperienceMessage;
import com.belverio.pinba.evenbusMessage.UpdateCompanyMessage;
import com.belverio.pinba.evenbusMessage.UpdateUserInfoMessage;
import com.belverio.pinba.evenbusMessage.WebSiteMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.UserInfoSp;

import org.greenrobot.eventbus.EventBus;

public class EditActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Sources from the intent. onCreate fills the field from the first non-null one in this order:
     * company, current company, work experience, project, education, then user info.
     */
    private CompanyEntity companyEntity;
    private CurrentCompanyEntity currentCompanyEntity;
    private WorkExpericenceEntity workExpericenceEntity;
    private EducationExpericenceEntity educationExpericenceEntity;
    private ProjectExpericenceEntity projectExpericenceEntity;
    private UserBaseInfo userBaseInfo;

    /**
     * Field selector shared by onCreate and confirm, following the title resources: 1 nickname, 2
     * full name, 3 profile, 4 email, 5 abbreviation, 6 website, 7 position, 8 department, 9
     * project name, 10 project role, 11 school, 12 specialities.
     */
    private int type;
    /**
     * Destination for company-style fields on confirm: 2 returns the text as a message, and 1 or 3
     * edits companyEntity and calls updateCompany(). For nickname (type 1), only the value 1
     * reaches the company path.
     */
    private int activity_type;
    /**
     * Starting text when no entity extra is passed.
     */
    private String editStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        // getInt returns 0 for a missing key. So an absent type shows no title and makes confirm a
        // no-op, and an absent activity_type matches none of its branches.
        type = getIntent().getExtras().getInt("type");
        editStr = getIntent().getExtras().getString("editStr");
        companyEntity = (CompanyEntity) getIntent().getExtras().getSerializable("company");
        currentCompanyEntity = (CurrentCompanyEntity) getIntent().getExtras().getSerializable("currentCompanyEntity");
        activity_type = getIntent().getExtras().getInt("activity_type");
        workExpericenceEntity = (WorkExpericenceEntity) getIntent().getExtras().getSerializable("workExpericenceEntity");
        projectExpericenceEntity = (ProjectExpericenceEntity) getIntent().getExtras().getSerializable("projectExpericenceEntity");
        educationExpericenceEntity = (EducationExpericenceEntity) getIntent().getExtras().getSerializable("educationExpericenceEntity");
        userBaseInfo = (UserBaseInfo) getIntent().getExtras().getSerializable("userinfo");

        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Only company fields get a length cap here: 2000 characters for the description (type 3)
        // and 100 for the rest. No other source sets a filter in this method.
        if (companyEntity != null) {
            switch (type) {
                case 1:
                    editText.setText(companyEntity.getUser_nickname());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                case 2:
                    editText.setText(companyEntity.getName());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                case 3:
                    editText.setText(companyEntity.getDescription());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
                    break;
                case 4:
                    editText.setText(companyEntity.getEmail());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                case 5:
                    editText.setText(companyEntity.getAbbreviation());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                case 6:
                    editText.setText(companyEntity.getWebsite());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                case 7:
                    editText.setText(companyEntity.getUser_position());
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                    break;
                default:
                    break;
            }
        } else if (currentCompanyEntity != null) {
            editText.setText(currentCompanyEntity.getDepartment());
        } else if (workExpericenceEntity != null) {
            switch (type) {
                case 7:
                    editText.setText(workExpericenceEntity.getPosition());
                    break;
                case 8:
                    editText.setText(workExpericenceEntity.getDepartment());
                    break;
                default:
                    break;
            }
        } else if (projectExpericenceEntity != null) {
            switch (type) {
                case 9:
                    editText.setText(projectExpericenceEntity.getName());
                    break;
                case 10:
                    editText.setText(projectExpericenceEntity.getDuty());
                    break;
                default:
                    break;
            }
        } else if (educationExpericenceEntity != null) {
            switch (type) {
                case 11:
                    editText.setText(educationExpericenceEntity.getSchool());
                    break;
                case 12:
                    editText.setText(educationExpericenceEntity.getProfession());
                    break;
                default:
                    break;
            }
        } else if (userBaseInfo != null) {
            switch (type) {
                case 1:
                    editText.setText(userBaseInfo.getNickname());
                    break;
                case 4:
                    editText.setText(userBaseInfo.getEmail());
                    break;
                default:
                    break;
            }
        } else {
            editText.setText(editStr);
        }
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        // The title depends on type alone, not on the source. Type 7, for example, reads as
        // position for both a company and a work experience.
        switch (type) {
            case 1:
                headerTitle.setText(R.string.Edit_update_nickname);
                break;
            case 2:
                headerTitle.setText(R.string.Edit_update_full_name);
                break;
            case 3:
                headerTitle.setText(R.string.Edit_update_profile);
                break;
            case 4:
                headerTitle.setText(R.string.Edit_update_email);
                break;
            case 5:
                headerTitle.setText(R.string.Edit_update_abbreviation);
                break;
            case 6:
                headerTitle.setText(R.string.Edit_update_website);
                break;
            case 7:
                headerTitle.setText(R.string.Edit_update_position);
                break;
            case 8:
                headerTitle.setText(R.string.Edit_department);
                break;
            case 9:
                headerTitle.setText(R.string.Edit_project_name);
                break;
            case 10:
                headerTitle.setText(R.string.Edit_project_role);
                break;
            case 11:
                headerTitle.setText(R.string.Edit_school);
                break;
            case 12:
                headerTitle.setText(R.string.Edit_specialities);
                break;
            default:
                break;
        }

    }

    @OnClick({R.id.confrim, R.id.header_left_icon})
    public void onViewClicked(View view) {
        // Read once up front; the back icon ignores it.
        String str = editText.getText().toString();
        switch (view.getId()) {
            case R.id.confrim:
                // Empty text changes nothing and leaves the screen open.
                if (!StringUtils.isEmpty(str)) {
                    switch (type) {
                        case 1:
                            // Types 1 and 4 check userBaseInfo before activity_type, so a passed
                            // user info always goes to "updateUser", even when activity_type is 2.
                            // Example: type 4, activity_type 2, no user info posts EmailMessage
                            // and closes.
                            if (userBaseInfo != null) {
                                userBaseInfo.setNickname(str);
                                updateUserInfo();
                            } else if (activity_type == 2) {
                                EventBus.getDefault().post(new NIckNameMessage(str));
                                finish();
                            } else if (activity_type == 1) {
                                // This path expects the caller to have passed a company whenever
                                // activity_type is 1.
                                companyEntity.setUser_nickname(str);
                                updateCompany();
                            }
                            break;
                        case 2:
                            // Full name, profile, abbreviation and website share one shape: a
                            // message for 2, a company save for 1 or 3, and nothing for any other
                            // activity_type.
                            if (activity_type == 2) {
                                EventBus.getDefault().post(new FullNameMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setName(str);
                                updateCompany();
                            }
                            break;
                        case 3:
                            if (activity_type == 2) {
                                EventBus.getDefault().post(new ProfileMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setDescription(str);
                                updateCompany();
                            }
                            break;
                        case 4:
                            if (userBaseInfo != null) {
                                userBaseInfo.setEmail(str);
                                updateUserInfo();
                            } else if (activity_type == 2) {
                                EventBus.getDefault().post(new EmailMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setEmail(str);
                                updateCompany();
                            }
                            break;
                        case 5:
                            if (activity_type == 2) {
                                EventBus.getDefault().post(new AbbreviationMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setAbbreviation(str);
                                updateCompany();
                            }
                            break;
                        case 6:
                            if (activity_type == 2) {
                                EventBus.getDefault().post(new WebSiteMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setWebsite(str);
                                updateCompany();
                            }
                            break;
                        case 7:
                            // Position has three destinations, tried in order: a passed work
                            // experience, then the message path, then the company's user position.
                            if (workExpericenceEntity != null) {
                                workExpericenceEntity.setPosition(str);
                                EventBus.getDefault().post(new ResumeWorkExperienceMessage(workExpericenceEntity));
                                finish();
                            } else if (activity_type == 2) {
                                EventBus.getDefault().post(new PositionMessage(str));
                                finish();
                            } else if (activity_type == 1 || activity_type == 3) {
                                companyEntity.setUser_position(str);
                                updateCompany();
                            }
                            break;
                        case 8:

                            // Department ignores activity_type. A current company is tried before
                            // a work experience, and with neither passed, confirm does nothing.
                            if (currentCompanyEntity != null) {
                                currentCompanyEntity.setDepartment(str);
                                EventBus.getDefault().post(new CurrentCompanyMessage(currentCompanyEntity));
                                finish();
                            } else if (workExpericenceEntity != null) {
                                workExpericenceEntity.setDepartment(str);
                                EventBus.getDefault().post(new ResumeWorkExperienceMessage(workExpericenceEntity));
                                finish();
                            }
                            break;
                        case 9:
                            // Types 9 to 12 act only on their matching resume entity, edit it in
                            // place and post it back; without that entity, confirm does nothing.
                            if (projectExpericenceEntity != null) {
                                projectExpericenceEntity.setName(str);
                                EventBus.getDefault().post(new ProjectExpericenceMessage(projectExpericenceEntity));
                                finish();
                            }
                            break;
                        case 10:
                            if (projectExpericenceEntity != null) {
                                projectExpericenceEntity.setDuty(str);
                                EventBus.getDefault().post(new ProjectExpericenceMessage(projectExpericenceEntity));
                                finish();
                            }
                            break;
                        case 11:
                            if (educationExpericenceEntity != null) {
                                educationExpericenceEntity.setSchool(str);
                                EventBus.getDefault().post(new EducationExpericenceMessage(educationExpericenceEntity));
                                finish();
                            }
                            break;
                        case 12:
                            if (educationExpericenceEntity != null) {
                                educationExpericenceEntity.setProfession(str);
                                EventBus.getDefault().post(new EducationExpericenceMessage(educationExpericenceEntity));
                                finish();
                            }
                            break;
                        default:
                            break;
                    }

                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the whole companyEntity, already carrying the edited field, as "updateCompany".
     */
    private void updateCompany() {
        // Only onNext is overridden, so this adds no error path, and finish() runs only after a
        // success.
        RXUtils.requestPost(this, companyEntity, "updateCompany", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response o) {
                // On success, the nickname in the user info from ContextParameter is copied from
                // the company's user_nickname whatever field was edited, and saved with
                // UserInfoSp. Then three messages follow: the updated company, a company-list
                // refresh and a user-info update.
                UserBaseInfo user=ContextParameter.getUsersInfo();
                user.setNickname(companyEntity.getUser_nickname());
                UserInfoSp.setUserInfo(user);
                EventBus.getDefault().post(new UpdateCompanyMessage(companyEntity));
                EventBus.getDefault().post(new RefreshCompanyListMessage());
                EventBus.getDefault().post(new UpdateUserInfoMessage());
                finish();
            }
        });
    }

    /**
     * Posts userBaseInfo, already holding the new nickname or email, as "updateUser".
     */
    private void updateUserInfo() {
        RXUtils.requestPost(this,userBaseInfo, "updateUser", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response o) {
                // Only code 200 stores the user with UserInfoSp, notifies and closes. Any other
                // code leaves the screen open, with the edit kept in userBaseInfo.
                if(o.getCode()==200){
                    UserInfoSp.setUserInfo(userBaseInfo);
                    EventBus.getDefault().post(new UpdateUserInfoMessage());
                    finish();
                }
            }
        });
    }

}
