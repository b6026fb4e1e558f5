/*
 * Creates a new job demand or edits an existing one, depending on whether the "demand" extra
 * carries a nonzero id. In edit mode the confirm button is hidden and the header image becomes a
 * delete action. Each field is picked in a separate screen that gets the current demand in its
 * bundle; the result comes back as an EventBus message, and the matching onEventMainThread
 * overload stores the picked entity and shows its name. Strength labels are fetched from the
 * server and preselected from the demand's highlights. Confirm posts everything as "addNewDemand",
 * and success broadcasts DemandChangeMessage and closes the screen.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.donkingliang.labels.LabelsView;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.LocationEntity;
import com.belverio.pinba.entity.StrengthsEntity;
import com.belverio.pinba.evenbusMessage.DemandChangeMessage;
import com.belverio.pinba.evenbusMessage.DescribeMessage;
import com.belverio.pinba.evenbusMessage.EducationMessage;
import com.belverio.pinba.evenbusMessage.FunctionMessage;
import com.belverio.pinba.evenbusMessage.LocationMessage;
import com.belverio.pinba.evenbusMessage.ResumeChangeMessage;
import com.belverio.pinba.evenbusMessage.SalaryMessage;
import com.belverio.pinba.evenbusMessage.UpdateDemandMessage;
import com.belverio.pinba.evenbusMessage.WorkExperienceMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.DeleteResumeOrDamand;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewDemandActivity extends BaseActivity {
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.function)
    TextView function;
    @BindView(R.id.salary)
    TextView salary;
    @BindView(R.id.constellation)
    TextView constellation;
    @BindView(R.id.work_location)
    TextView workLocation;
    @BindView(R.id.labels)
    LabelsView labels;
    @BindView(R.id.demand_describe)
    TextView demandDescribe;
    @BindView(R.id.profile)
    TextView profile;
    @BindView(R.id.confrim)
    Button confrim;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.Hands_on_background)
    TextView HandsOnBackground;


    private LoadingDialog loadingDialog;
    /**
     * Strength options from "getStrengths", in the same order as the labels, so a label position
     * is also an index into this list.
     */
    private List<ConfiguresEntity>list =new ArrayList<>();
    /**
     * The picked entities start as empty objects and are replaced only by the message handlers
     * below; addNewDemand reads its ids and names from them, not from the demand's stored text.
     */
    private ConfiguresEntity salaryEntity =new ConfiguresEntity();
    private ConfiguresEntity workExperienceEntity=new ConfiguresEntity();
    private ConfiguresEntity educationEntity =new ConfiguresEntity();
    private ConfiguresEntity functionEntity=new ConfiguresEntity();
    private LocationEntity locationEntity =new LocationEntity();
    /**
     * Stays null until a DescribeMessage arrives.
     */
    private String describeStr;
    private DemandEntity demandEntity;
    private int version_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_demand);
        ButterKnife.bind(this);
        // getExtras() must be non-null, so the caller has to put some extra on the intent; a
        // missing "demand" key leaves the field null, and init then creates a fresh entity.
        demandEntity=(DemandEntity) getIntent().getExtras().getSerializable("demand");
        headerTitle.setText(R.string.NewDemand_title);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        labels.setLabelBackgroundResource(AppUtils.getlableBg());
        labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                // an existing demand saves its highlights on every change
                if (demandEntity!=null&&demandEntity.getId_()!=0){
                    demandEntity.setHighlights(highlights());
                    update();
                }
            }
        });
        // A nonzero id means the demand already exists on the server, which switches the screen to
        // edit mode.
        if (demandEntity!=null&&demandEntity.getId_()!=0){
            confrim.setVisibility(View.GONE);
            headerTitle.setText(R.string.NewDemand_update);
            headerImg.setImageResource(R.mipmap.icon_delete_white);
        }
        loadingDialog=new LoadingDialog(this);
        // Registered before any picker can open, so results posted while a picker is in front
        // reach this screen; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        init();
        // Runs after init, so by the time the labels arrive demandEntity is never null and its
        // highlights can be matched.
        getStrengths();
    }
    private void init() {
        // Only the text views are filled; the picked entities keep their defaults until a picker
        // reports back.
        if (demandEntity!=null){
            function.setText(demandEntity.getFunction());
            salary.setText(demandEntity.getReward());
            workLocation.setText(demandEntity.getLocation());
            demandDescribe.setText(demandEntity.getDescription());
            HandsOnBackground.setText(demandEntity.getAge());
            education.setText(demandEntity.getEducation());
        }else {
            demandEntity =new DemandEntity();
        }
    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @OnClick({R.id.confrim, R.id.function_layout, R.id.header_img,R.id.salary_layout, R.id.work_location_layout, R.id.demand_describe_layout, R.id.Hands_on_background_layout,R.id.header_left_icon,R.id.education_layout})
    public void onViewClicked(View view) {
        // Every screen launched from here receives the current demand under "demand".
        Bundle bundle=new Bundle();
        bundle.putSerializable("demand", demandEntity);
        switch (view.getId()) {
            case R.id.confrim:
                // Because describeStr is null until a description is picked, a new demand can't be
                // submitted before that step, whatever else is filled in.
                if (functionEntity==null|| salaryEntity==null
                        ||locationEntity==null|| StringUtils.isEmpty(describeStr)){
                    T.show(this,R.string.new_info_remaind,Toast.LENGTH_SHORT);
                    return;
                }
                addNewDemand();
                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.function_layout:
                // The type code is the only thing that tells the shared picker screens which field
                // is being edited: 1 function, 2 salary, 3 work experience, 4 education.
                bundle.putInt("type",1);
                AppUtils.toActivity(this,FunctionActivity.class,bundle);
                break;
            case R.id.education_layout:
                bundle.putInt("type",4);
                AppUtils.toActivity(this,ConfiguresActivity.class,bundle);
                break;
            case R.id.header_img:
                // The delete icon is only set in edit mode, and a tap does nothing for an unsaved
                // demand.
                if (demandEntity!=null&&demandEntity.getId_()!=0){
                    AlertDialog dialog=new AlertDialog.Builder(this)
                            .setTitle(R.string.remain)
                            .setMessage(R.string.delete_resume)
                            .setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    removeDemand();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
                break;
            case R.id.salary_layout:
                bundle.putInt("type",2);
                AppUtils.toActivity(this,ConfiguresActivity.class,bundle);
                break;
            case R.id.work_location_layout:
                AppUtils.toActivity(this,MapActvity.class,bundle);
                break;
            case R.id.demand_describe_layout:
                // Passes the current text so the description editor can start from it.
                bundle.putString("describe",describeStr);
                AppUtils.toActivity(this,DescribeActivity.class,bundle);
                break;
            case R.id.Hands_on_background_layout:
                bundle.putInt("type",3);
                AppUtils.toActivity(this,ConfiguresActivity.class,bundle);
                break;
        }
    }


    /**
     * Calls the server method "getStrengths" with one Object argument, 0, and appends the returned
     * records before building the labels; a response without data leaves the labels empty.
     */
    private void getStrengths() {
        RXUtils.request(this, new Class[]{Object.class}, new Object[]{0},
                "getStrengths", new SupportSubscriber<Response<DataList<ConfiguresEntity>>>() {
                    @Override
                    public void onNext(Response<DataList<ConfiguresEntity>> response) {
                        if (response.getData() != null) {
                            list.addAll(response.getData().getRecords());
                            initLabel();
                        }
                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        // On failure the server's message is shown and no labels are built.
                        T.show(NewDemandActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }
    private void initLabel() {
        labels.setLabels(list, new LabelsView.LabelTextProvider<ConfiguresEntity>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, ConfiguresEntity data) {
                // Each label shows the entity's name; the entity itself is kept as the label's
                // data and read back in highlights().
                return data.getName();
            }
        });
        if (demandEntity!=null){
            // select the labels matching the demand's highlights
            List<Integer> index=new ArrayList<>();
            // Every option is checked against every highlight; for example, options with ids [5,
            // 8, 9] and highlights {8, 9} select positions [1, 2].
            for (int i=0;i<list.size();i++){
                for (StrengthsEntity s:demandEntity.getHighlights()){
                    if (s.getId()==list.get(i).getId()){
                        index.add(i);
                    }
                }
            }
            labels.setSelects(index);
        }
    }
    /** The selected labels are ConfiguresEntity items; the demand keeps them as StrengthsEntity (initLabel reads them so). */
    private List<StrengthsEntity> highlights() {
        List<StrengthsEntity> l = new ArrayList<>();
        for (ConfiguresEntity c : labels.<ConfiguresEntity>getSelectLabelDatas()) {
            StrengthsEntity s = new StrengthsEntity();
            // Only the id is copied; it is the only field initLabel compares when it preselects
            // labels.
            s.setId(c.getId());
            l.add(s);
        }
        return l;
    }

    /**
     * Builds the whole demand from the picked entities and the logged-in user, then posts it; only
     * reachable in create mode because the confirm button is hidden when editing.
     */
    private void addNewDemand() {
        demandEntity.setType(ContextParameter.getUsersInfo().getRole());
        demandEntity.setUid(ContextParameter.getUsersInfo().getId_());
        demandEntity.setFunction_id(functionEntity.getId());
        demandEntity.setFunction(functionEntity.getName());
        demandEntity.setReward_id(salaryEntity.getId());
        demandEntity.setReward(salaryEntity.getName());
        demandEntity.setLocation(locationEntity.getLocation());
        demandEntity.setLatitude(locationEntity.getLatitude());
        demandEntity.setLongitude(locationEntity.getLongitude());
        demandEntity.setDescription(describeStr);
        demandEntity.setAge_id(workExperienceEntity.getId());
        demandEntity.setAge(workExperienceEntity.getName());
        demandEntity.setEducation_id(educationEntity.getId());
        demandEntity.setEducation(educationEntity.getName());
        // A company id is attached only for users whose role is 2.
        if (ContextParameter.getUsersInfo().getRole()==2){
            demandEntity.setCompany_id(ContextParameter.getUsersInfo().getCompany_id());
        }
        // Highlights are taken from the labels at submit time, so selections made before the
        // server list arrived can't be included.
        demandEntity.setHighlights(highlights());
        RXUtils.requestPost(this, demandEntity, "addNewDemand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // Other subscribers learn the demand list changed before this screen closes.
                EventBus.getDefault().post(new DemandChangeMessage());
                NewDemandActivity.this.finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
            }
        });
    }
    /**
     * Sends the whole current demand, not just the changed field, to "updateDemand"; the label
     * listener calls it once per toggle.
     */
    private void update(){
        RXUtils.requestPost(this, demandEntity, "updateDemand", new SupportSubscriber<Response>()
        {
            @Override
            public void onNext(Response r) {
                // Unlike addNewDemand, the screen stays open after an update.
                EventBus.getDefault().post(new DemandChangeMessage());
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
            }
        });
    }

    @Subscribe
    public void onEventMainThread(SalaryMessage salaryMessage){
        // Each handler below replaces the stored pick and shows its name; addNewDemand later reads
        // these fields.
        salaryEntity =salaryMessage.getConfiguresEntity();
        salary.setText(salaryEntity.getName());
    }
    @Subscribe
    public void onEventMainThread(EducationMessage educationMessage){
        educationEntity =educationMessage.getConfiguresEntity();
        education.setText(educationEntity.getName());
    }
    @Subscribe
    public void onEventMainThread(WorkExperienceMessage workExperienceMessage){
        workExperienceEntity =workExperienceMessage.getConfiguresEntity();
        HandsOnBackground.setText(workExperienceEntity.getName());
    }
    @Subscribe
    public void onEventMainThread(DescribeMessage describeMessage){
        describeStr=describeMessage.getDescribe();
        demandDescribe.setText(describeStr);
    }
    @Subscribe
    public void onEventMainThread(FunctionMessage functionMessage){
        functionEntity=functionMessage.getConfiguresEntity();
        function.setText(functionEntity.getName());
    }
    @Subscribe
    public void onEventMainThread(LocationMessage locationMessage){
        locationEntity=locationMessage.getLocationEntity();
        workLocation.setText(locationEntity.getLocation());
    }
    @Subscribe
    public void onEventMainThread(UpdateDemandMessage updateDemandMessage){
        // Takes the edited demand the picker saved and refreshes the text views from it. Label
        // selection and the picked entities stay as they are.
        demandEntity=updateDemandMessage.getDemandEntity();
        init();
    }
    private void removeDemand(){
        // The request carries the demand's id and the logged-in user's id.
        DeleteResumeOrDamand deleteResumeOrDamand=new DeleteResumeOrDamand();
        deleteResumeOrDamand.setId_(demandEntity.getId_());
        deleteResumeOrDamand.setUid(ContextParameter.getUsersInfo().getId_());
        RXUtils.requestPost(this, deleteResumeOrDamand, "deleteDamand", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                // Only code 200 counts as deleted; any other code shows the server message and
                // leaves the screen open.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new DemandChangeMessage());
                    NewDemandActivity.this.finish();
                } else {
                    T.show(NewDemandActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(NewDemandActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
