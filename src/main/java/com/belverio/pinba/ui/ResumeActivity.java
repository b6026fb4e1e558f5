/*
 * Shows a résumé held in one ResumeEntity, lets the user open an editor screen for each part of
 * it, and submits it to the server. onCreate reads the entity from the "resume" extra, or starts a
 * blank one, binds the views, registers with EventBus, and calls init() to fill the fields and
 * rebuild the three experience lists. Every editor screen receives that same entity in a bundle.
 * When a ResumeMessage arrives, the activity swaps in the message's entity and runs init() again.
 * Confirm checks three required ids, then posts to "addResume" or "updateResume"; on success it
 * broadcasts ResumeChangeMessage and closes.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.SwipeLayout;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.EducationExpericenceEntity;
import com.belverio.pinba.entity.ProjectExpericenceEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.WorkExpericenceEntity;
import com.belverio.pinba.evenbusMessage.ResumeChangeMessage;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 *简历
 */
public class ResumeActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until then, so no code
     * may touch them before that call.
     */
    @BindView(R.id.time_to_post)
    TextView timeToPost;
    @BindView(R.id.the_company)
    TextView theCompany;
    @BindView(R.id.job_type)
    TextView jobType;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.introduce_oneself)
    TextView introduceOneself;
    @BindView(R.id.introduce_vedio)
    TextView introduceVedio;
    @BindView(R.id.introduce_voice)
    TextView introduceVoice;
    @BindView(R.id.new_work_experience_layout)
    LinearLayout newWorkExperienceLayout;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.new_project_experience_layout)
    LinearLayout newProjectExperienceLayout;
    @BindView(R.id.new_educational_experience_layout)
    LinearLayout newEducationalExperienceLayout;
/**
 * The résumé shown and edited here. Every editor screen and both network requests receive this
 * object, and a ResumeMessage replaces it as a whole.
 */
private ResumeEntity resumeEntity;
    /**
     * Progress dialog for the network requests; each callback dismisses it only if it is currently
     * showing.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        // Must run before any bound field is used, including the header setup just below.
        ButterKnife.bind(this);
        // The "resume" extra is cast to ResumeEntity; a missing value gives null, which the next
        // check handles.
        resumeEntity= (ResumeEntity) (getIntent().getExtras().getSerializable("resume"));
        // Falls back to an empty entity so that init() and the click handler can call its getters
        // without null checks.
        if(resumeEntity==null){
            resumeEntity=new ResumeEntity();
        }
        loadingDialog=new LoadingDialog(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.Resume_title);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Registered before init() so that ResumeMessage events from editor screens reach
        // onEventMainThread; onDestroy undoes this.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Copies the entity into the views. It runs on create and again after each ResumeMessage, so
     * every step must give the same result when repeated.
     */
    private void init() {

        timeToPost.setText(resumeEntity.getSituation());
        if(resumeEntity.getCurrent_company()!=null){
            // Only type codes 100 and 101 change the text: 100 shows the company name, 101 shows
            // the "no" string, and any other code leaves the previous text in place.
            if(resumeEntity.getCurrent_company().getType()==100){
                theCompany.setText(resumeEntity.getCurrent_company().getName());
            }else if(resumeEntity.getCurrent_company().getType()==101){
                theCompany.setText(R.string.no);
            }
        }

        jobType.setText(resumeEntity.getWork_type());
        introduceOneself.setText(resumeEntity.getDescription());
        function.setText(resumeEntity.getFunction());
        if(resumeEntity.getWorks()!=null) {
            // Clearing first stops a second init() run from adding duplicate rows. If the list is
            // null, the old rows are kept.
            newWorkExperienceLayout.removeAllViews();
            for (WorkExpericenceEntity w : resumeEntity.getWorks()) {
                addWorkExperienceLayout(w);
            }
        }
        if(resumeEntity.getProjects()!=null){
            newProjectExperienceLayout.removeAllViews();
            for(ProjectExpericenceEntity p:resumeEntity.getProjects()){
                addProjectExperienceLayout(p);
            }
        }
        if(resumeEntity.getEducations()!=null){
            newEducationalExperienceLayout.removeAllViews();
            for(EducationExpericenceEntity e:resumeEntity.getEducations()){
                addEducationExperienceLayout(e);
            }
        }

        // Only checks that a video value is present; an empty or null value shows the "no record"
        // text.
        if(!StringUtils.isEmpty(resumeEntity.getVideo())){
            introduceVedio.setText(R.string.record_ready);
        }else{
            introduceVedio.setText(R.string.no_record);
        }

        if(!StringUtils.isEmpty(resumeEntity.getRecord())){
            introduceVoice.setText(R.string.record_ready);
        }else{
            introduceVoice.setText(R.string.no_record);
        }
    }

    /**
     * One handler for every clickable row. The bundle is built before the switch so that each
     * branch passes the current entity under "resume".
     */
    @OnClick({R.id.header_left_icon,R.id.function_layout,R.id.time_to_post_layout, R.id.the_company_layout, R.id.job_type_layout, R.id.introduce_oneself_layout,R.id.enclosure_layout, R.id.introduce_vedio_layout, R.id.introduce_voice_layout, R.id.new_work_experience_btn, R.id.new_project_experience_btn, R.id.new_educational_experience_btn, R.id.confrim})
    public void onViewClicked(View view) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("resume",resumeEntity);
        switch (view.getId()) {

            case R.id.function_layout:
                AppUtils.toActivity(this,FunctionActivity.class,bundle);
                break;
            case R.id.time_to_post_layout:
                // ConfiguresActivity serves two rows; the "type" int (5 here, 6 for job type
                // below) is the only thing that tells them apart.
                bundle.putInt("type",5);
                AppUtils.toActivity(this,ConfiguresActivity.class,bundle);
                break;

            case R.id.the_company_layout:
                AppUtils.toActivity(this,CurrentCompanyActivity.class,bundle);
                break;

            case R.id.job_type_layout:
                bundle.putInt("type",6);
                AppUtils.toActivity(this,ConfiguresActivity.class,bundle);
                break;
            case R.id.introduce_oneself_layout:
                AppUtils.toActivity(this,DescribeActivity.class,bundle);
                break;
            case R.id.enclosure_layout:
                AppUtils.toActivity(this,EnclosureActivity.class,bundle);
                break;
            case R.id.introduce_vedio_layout:
                AppUtils.toActivity(this,RecorderVideoActivity.class,bundle);
                break;
            case R.id.introduce_voice_layout:
                AppUtils.toActivity(this,RecorderVoiceActivity.class,bundle);
                break;
            case R.id.new_work_experience_btn:
                AppUtils.toActivity(this,WorkExperienceActivity.class,bundle);
                break;

            case R.id.new_project_experience_btn:
                AppUtils.toActivity(this,ProjectExperienceActivity.class,bundle);
                break;
            case R.id.new_educational_experience_btn:
                AppUtils.toActivity(this,EducationExpreicenceActivity.class,bundle);
                break;
            case R.id.header_left_icon:

                finish();
                break;
            case R.id.confrim:
                //发送简历
                if (resumeEntity.getSituation_id() == 0 || resumeEntity.getFunction_id() == 0 || resumeEntity.getWork_type_id() == 0) {
                    T.show(this, R.string.new_info_remaind, Toast.LENGTH_SHORT);
                } else {
                    //添加简历
                    if (resumeEntity.getId_() != 0) {
                        updateResume();
                    } else {
                        addResume();
                    }
                }
                break;

        }
    }

    /**
     * Adds one swipeable row for a work entry, titled with the company name. Dragging from the
     * left edge reveals the delete view.
     */
    private void addWorkExperienceLayout(final  WorkExpericenceEntity workExperienceEntity) {
        // Inflated with a null parent; the row is attached by the addView call below.
        final View view = LayoutInflater.from(this).inflate(R.layout.new_layout_item, null);
        SwipeLayout swipeLayout = view.findViewById(R.id.swipeview);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        final LinearLayout delete = view.findViewById(R.id.delete);
        TextView title = view.findViewById(R.id.title);
        title.setText(workExperienceEntity.getCompany());
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, delete);

        newWorkExperienceLayout.addView(view);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the entity and its row from the screen, so the data and
                // the list agree. The server only learns of the change when the résumé is
                // confirmed.
                resumeEntity.getWorks().remove(workExperienceEntity);
                newWorkExperienceLayout.removeView(view);
            }
        });
        // Tapping a row opens the editor with both the whole résumé and this entry, so the editor
        // knows which item it is changing.
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("resume",resumeEntity);
                bundle.putSerializable("workExperienceEntity",workExperienceEntity);
                AppUtils.toActivity(ResumeActivity.this,WorkExperienceActivity.class,bundle);
            }
        });
    }

    /**
     * Same row pattern as the work list, titled with the school name and backed by the education
     * list.
     */
    private void addEducationExperienceLayout(final EducationExpericenceEntity e) {
        final View view = LayoutInflater.from(this).inflate(R.layout.new_layout_item, null);
        SwipeLayout swipeLayout = view.findViewById(R.id.swipeview);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        final LinearLayout delete = view.findViewById(R.id.delete);
        TextView title = view.findViewById(R.id.title);
        title.setText(e.getSchool());
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, delete);

        newEducationalExperienceLayout.addView(view);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the entity's list as well as the row, matching the work
                // list's delete behaviour.
                resumeEntity.getEducations().remove(e);
                newEducationalExperienceLayout.removeView(view);
            }
        });
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("resume",resumeEntity);
                bundle.putSerializable("educationExpericenceEntity",e);
                AppUtils.toActivity(ResumeActivity.this,EducationExpreicenceActivity.class,bundle);
            }
        });
    }

    /**
     * Same row pattern, titled with the project name and backed by the project list.
     */
    private void addProjectExperienceLayout(final ProjectExpericenceEntity p) {
        final View view = LayoutInflater.from(this).inflate(R.layout.new_layout_item, null);
        SwipeLayout swipeLayout = view.findViewById(R.id.swipeview);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        final LinearLayout delete = view.findViewById(R.id.delete);
        TextView title = view.findViewById(R.id.title);
        title.setText(p.getName());
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, delete);

        newProjectExperienceLayout.addView(view);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from both the data and the screen.
                resumeEntity.getProjects().remove(p);
                newProjectExperienceLayout.removeView(view);
            }
        });
        swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("resume",resumeEntity);
                bundle.putSerializable("projectExpericenceEntity",p);
                AppUtils.toActivity(ResumeActivity.this,ProjectExperienceActivity.class,bundle);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the whole entity with the one an editor screen sent and redraws everything. Because
     * init() touches views, the message must be posted on the main thread.
     */
    @Subscribe
    public void onEventMainThread(ResumeMessage resumeMessage) {
        this.resumeEntity=resumeMessage.getResumeEntity();
        init();
    }

    /**
     * Shows the dialog, stamps the current user's id onto the résumé, and posts it to "addResume".
     */
    private void addResume() {
        loadingDialog.show();
        // The owner id is taken from the logged-in user at send time, not from the extra the
        // screen was opened with.
        resumeEntity.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, resumeEntity, "addResume", new SupportSubscriber<com.belverio.pinba.network.Response>() {

            @Override
            public void onNext(com.belverio.pinba.network.Response response) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Other subscribers use this message to reload résumé data; finish() then returns
                // to the previous screen.
                EventBus.getDefault().post(new ResumeChangeMessage());
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Posts the same entity to "updateResume" and does not set the uid. Success and error are
     * handled exactly as in addResume.
     */
    private void updateResume() {
        RXUtils.requestPost(this, resumeEntity, "updateResume", new SupportSubscriber<com.belverio.pinba.network.Response>() {

            @Override
            public void onNext(com.belverio.pinba.network.Response response) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Same broadcast and close as after an add, so listeners refresh whether the
                // résumé was created or updated.
                EventBus.getDefault().post(new ResumeChangeMessage());
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
