/*
 * Shows a text editor for one long description and hands the edited text back to the screen that
 * opened it. The intent extras pick the source. onCreate takes the first non-null entity among
 * resume, current company, work experience, demand and project, or else a plain "describe" string,
 * and uses it to fill the title and the field. On confirm, onViewClicked writes the text back into
 * that entity, posts it over EventBus and finishes. A demand that already has a nonzero id is
 * instead saved through the "updateDemand" request in update().
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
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
import com.belverio.pinba.entity.CurrentCompanyEntity;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.ProjectExpericenceEntity;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.WorkExpericenceEntity;
import com.belverio.pinba.evenbusMessage.CurrentCompanyMessage;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.evenbusMessage.DescribeMessage;
import com.belverio.pinba.evenbusMessage.ProjectExpericenceMessage;
import com.belverio.pinba.evenbusMessage.ResumeMessage;
import com.belverio.pinba.evenbusMessage.ResumeWorkExperienceMessage;
import com.belverio.pinba.evenbusMessage.UpdateDemandMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class DescribeActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.describe)
    EditText describe;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;

    /**
     * Demand from the "demand" extra. A nonzero getId_() sends confirm through update() and a
     * server request rather than a local EventBus message.
     */
    private DemandEntity demandEntity;

    /**
     * Raw text from the "describe" extra, used only when none of the entity extras is present.
     */
    private String describeStr;
    /**
     * When more than one of these entities is passed, the if-else chains in onCreate and
     * onViewClicked pick one, and both check resume first.
     */
    private ResumeEntity resumeEntity;
    private CurrentCompanyEntity currentCompanyEntity;
    private WorkExpericenceEntity workExpericenceEntity;
    private ProjectExpericenceEntity projectExpericenceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe);
        ButterKnife.bind(this);
        // Every extra is read through getExtras(), so the activity must be started with a Bundle;
        // a missing key just leaves its field null.
        resumeEntity= (ResumeEntity) getIntent().getExtras().getSerializable("resume");
        describeStr = getIntent().getExtras().getString("describe");
        demandEntity= (DemandEntity) getIntent().getExtras().getSerializable("demand");
        currentCompanyEntity= (CurrentCompanyEntity) getIntent().getExtras().getSerializable("currentCompanyEntity");
        workExpericenceEntity= (WorkExpericenceEntity) getIntent().getExtras().getSerializable("workExpericenceEntity");
        projectExpericenceEntity= (ProjectExpericenceEntity) getIntent().getExtras().getSerializable("projectExpericenceEntity");


        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // Title and starting text come from the first non-null source in this order: resume,
        // current company, work experience, demand, project, then the raw string. Work experience
        // shows its mission, not a description.
        if(resumeEntity!=null){
            headerTitle.setText(R.string.Resume_introduce_oneself);
            describe.setText(resumeEntity.getDescription());
        }else if (currentCompanyEntity!=null){
            headerTitle.setText(R.string.WorkExperience_work);
            describe.setText(currentCompanyEntity.getDescription());
        }else if(workExpericenceEntity!=null){
            headerTitle.setText(R.string.WorkExperience_work);
            describe.setText(workExpericenceEntity.getMission());
        }else if(demandEntity!=null){
            headerTitle.setText(R.string.demand_describe);
            describe.setText(demandEntity.getDescription());
        }else if (projectExpericenceEntity!=null){
            headerTitle.setText(R.string.ProjectExperience_describe);
            describe.setText(projectExpericenceEntity.getDescription());
        }else{
            headerTitle.setText(R.string.demand_describe);
            describe.setText(describeStr);
        }


    }

    @OnClick({R.id.confrim, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confrim:
                // Empty input does nothing here: no message is posted and the screen stays open,
                // so a description cannot be cleared to nothing from this screen.
                if(!StringUtils.isEmpty(describe.getText().toString())){

                    // Confirm checks in the order resume, current company, work experience,
                    // project, demand. Each entity branch edits the passed object in place, posts
                    // it in its own message type and closes, with no server call.
                    if(resumeEntity!=null){
                        resumeEntity.setDescription(describe.getText().toString());
                        EventBus.getDefault().post(new ResumeMessage(resumeEntity));
                        finish();
                    }else if (currentCompanyEntity!=null){
                        currentCompanyEntity.setDescription(describe.getText().toString());
                        EventBus.getDefault().post(new CurrentCompanyMessage(currentCompanyEntity));
                        finish();
                    }else if (workExpericenceEntity!=null){
                        workExpericenceEntity.setMission(describe.getText().toString());
                        EventBus.getDefault().post(new ResumeWorkExperienceMessage(workExpericenceEntity));
                        finish();
                    }else if (projectExpericenceEntity!=null){
                        projectExpericenceEntity.setDescription(describe.getText().toString());
                        EventBus.getDefault().post(new ProjectExpericenceMessage(projectExpericenceEntity));
                        finish();
                    }else if(demandEntity!=null&& demandEntity.getId_()!=0){
                        update();
                    }else{
                        // Only the raw text travels back, inside DescribeMessage.
                        EventBus.getDefault().post(new DescribeMessage(describe.getText().toString()));
                        finish();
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
     * The text is written into demandEntity before the "updateDemand" request is posted, so the
     * local object holds the new description whether or not the request succeeds.
     */
    private void update() {
        demandEntity.setDescription(describe.getText().toString());
        RXUtils.requestPost(this,demandEntity, "updateDemand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response o) {
                // On success the updated demand goes out in UpdateDemandMessage, then a
                // DemandChangeMessage with no payload follows, and only after both does the screen
                // close.
                EventBus.getDefault().post(new UpdateDemandMessage(demandEntity));
                EventBus.getDefault().post(new DemandChangeMessage());
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
            }
        });
    }
}
