/*
 * A single-field edit screen whose behaviour depends on the integer "type" extra read in onCreate.
 * That value sets the header title, the input length cap and any starting text, and it also
 * decides what the confirm button does. Types 1 to 3 work on groups: type 1 builds a new
 * GroupEntity and posts it to "createGroup", while types 2 and 3 change the name or notice of the
 * GroupEntity passed in the intent and post it to "updateGroup". Types 4 to 8 make no request.
 * They wrap the typed text in a field-specific EventBus message and close, handing the value back
 * to whichever screen listens for it.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.evenbusMessage.AddressMessage;
import com.belverio.pinba.evenbusMessage.BusinessLicenseMessage;
import com.belverio.pinba.evenbusMessage.CertificatesNumMessage;
import com.belverio.pinba.evenbusMessage.CompanyNameMessage;
import com.belverio.pinba.evenbusMessage.GroupChangeMessage;
import com.belverio.pinba.evenbusMessage.RealNameMessage;
import com.belverio.pinba.evenbusMessage.UpdateGroupMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class ChatEditActivity extends BaseActivity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.confrim)
    Button confrim;

    /**
     * Mode chosen by the caller, from 1 to 8. It drives both the setup in onCreate and the confirm
     * branch in onViewClicked. Any other value leaves the title unset and makes confirm do
     * nothing.
     */
    private int type;
    /**
     * Group passed by the caller. Types 2 and 3 prefill the field from it and later change it in
     * place before sending it, so the UpdateGroupMessage they post carries this same object.
     */
    private GroupEntity groupEntity;
    private LoadingDialog loadingDialog;
    /**
     * Starting text from the "str" extra, read only for types 4 to 8.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        // getExtras() is used without a null check, so the caller must supply extras containing
        // "type".
        type = getIntent().getExtras().getInt("type");

        // Read for every type, but only types 2 and 3 use it; both call getters on it without a
        // null check, so they need this entry.
        groupEntity = (GroupEntity) getIntent().getExtras().getSerializable("groupEntity");

        // Each case replaces the whole filter array rather than adding to it, so the length cap is
        // the only filter on the field. Names and the authentication fields allow 100 characters
        // and the notice allows 200.
        switch (type){
            case 1:
                headerTitle.setText(R.string.new_group);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                break;
            case 2:
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                headerTitle.setText(R.string.GroupChatSetting_name);
                // The filter is installed before the text, so a stored name longer than 100
                // characters is cut to 100 when shown.
                editText.setText(groupEntity.getGroup_name());
                break;
            case 3:
                headerTitle.setText(R.string.GroupChatSetting_notice);
                // Here the text is set before the 200-character filter exists, so a longer stored
                // notice is shown uncut and the cap only limits later edits.
                editText.setText(groupEntity.getGroup_notice());
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                break;
            case 4:
                content = getIntent().getExtras().getString("str");
                headerTitle.setText(R.string.PersonalAuthentication_name);
                editText.setText(content);
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
                break;
            case 5:
                content = getIntent().getExtras().getString("str");
                editText.setText(content);
                headerTitle.setText(R.string.PersonalAuthentication_certificates_num);
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
                break;
            case 6:
                content = getIntent().getExtras().getString("str");
                editText.setText(content);
                headerTitle.setText(R.string.CompanyAuthentication_name);
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
                break;
            case 7:
                content = getIntent().getExtras().getString("str");
                editText.setText(content);
                headerTitle.setText(R.string.CompanyAuthentication_address);
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
                break;
            case 8:
                content = getIntent().getExtras().getString("str");
                editText.setText(content);
                headerTitle.setText(R.string.CompanyAuthentication_business_license);
                editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
                break;
        }
        // Created once and shared by createGroup and updateGroup; each dismisses it on success and
        // on response error.
        loadingDialog = new LoadingDialog(this);
    }

    @OnClick({R.id.confrim, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confrim:
                switch (type){
                    case 1:
                        // Empty input is ignored: no request, no message, and the screen stays
                        // open. For creation the dialog is shown here, while for edits updateGroup
                        // shows it itself.
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            loadingDialog.show();
                            createGroup();
                        }
                        break;
                    case 2:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            // The entity's own id is copied into group_id, and the current user's
                            // id is set as uid, before the entity is sent as the update request
                            // body.
                            groupEntity.setGroup_id(groupEntity.getId_());
                            groupEntity.setGroup_name(editText.getText().toString());
                            groupEntity.setUid(ContextParameter.getUsersInfo().getId_());
                            updateGroup();
                        }
                        break;
                    case 3:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            groupEntity.setGroup_id(groupEntity.getId_());
                            groupEntity.setUid(ContextParameter.getUsersInfo().getId_());
                            groupEntity.setGroup_notice(editText.getText().toString());
                            updateGroup();
                        }
                        break;
                    case 4:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            RealNameMessage realNameMessage = new RealNameMessage();
                            realNameMessage.setName(editText.getText().toString());
                            // Types 4 to 8 only hand the text back. Each posts its own message
                            // class so a listener can tell which field changed, and then the
                            // screen closes.
                            EventBus.getDefault().post(realNameMessage);
                            finish();
                        }
                        break;
                    case 5:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            CertificatesNumMessage certificatesNumMessage = new CertificatesNumMessage();
                            certificatesNumMessage.setNum(editText.getText().toString());
                            EventBus.getDefault().post(certificatesNumMessage);
                            finish();
                        }
                        break;
                    case 6:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            CompanyNameMessage realNameMessage = new CompanyNameMessage();
                            realNameMessage.setName(editText.getText().toString());
                            EventBus.getDefault().post(realNameMessage);
                            finish();
                        }
                        break;
                    case 7:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            AddressMessage addressMessage = new AddressMessage();
                            addressMessage.setAddress(editText.getText().toString());
                            EventBus.getDefault().post(addressMessage);
                            finish();
                        }
                        break;
                    case 8:
                        if (!StringUtils.isEmpty(editText.getText().toString())){
                            BusinessLicenseMessage businessLicenseMessage = new BusinessLicenseMessage();
                            businessLicenseMessage.setNum(editText.getText().toString());
                            EventBus.getDefault().post(businessLicenseMessage);
                            finish();
                        }
                        break;
                }
                break;
            // Closes without sending or posting anything, so the caller keeps its previous value.
            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * Sends a fresh entity holding only the current user's id and the typed name, so nothing from
     * the intent's group is reused. Any onNext counts as success: the dialog closes, a
     * GroupChangeMessage signals that the set of groups changed, and the screen finishes. Unlike
     * updateGroup, the response code is not checked here.
     */
    private void createGroup(){
        GroupEntity groupEntity = new GroupEntity();
        groupEntity.setUid(ContextParameter.getUsersInfo().getId_());
        groupEntity.setGroup_name(editText.getText().toString());
        RXUtils.requestPost(this, groupEntity, "createGroup", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new GroupChangeMessage());
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Posts the edited groupEntity. A code of 200 broadcasts it in an UpdateGroupMessage and
     * closes the screen; any other code shows the server's message in a toast and keeps the screen
     * open.
     */
    private void updateGroup(){
        loadingDialog.show();
        RXUtils.requestPost(this, groupEntity,
                "updateGroup", new SupportSubscriber<Response>() {
                    @Override
                    public void onNext(Response response) {
                        // Dismissed before the code check so the dialog closes on both outcomes.
                        loadingDialog.dismiss();
                        if (response.getCode() == 200){
                            UpdateGroupMessage updateGroupMessage = new UpdateGroupMessage();
                            updateGroupMessage.setEntity(groupEntity);
                            EventBus.getDefault().post(updateGroupMessage);
                            finish();
                        }else
                        T.show(ChatEditActivity.this,response.getMsg(),Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onResponseError(Response response) {
                        super.onResponseError(response);
                        loadingDialog.dismiss();
                        T.show(ChatEditActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
                    }
                });
    }
}
