/*
 * Lets a signed-in user submit free-text feedback. onCreate binds and styles the header, the
 * description box and the confirm button. A click on confirm with non-empty text shows a loading
 * dialog and posts the text, with the current user's id, to the "feedback" endpoint. The
 * subscriber dismisses the dialog on both of its paths, closes the screen when the response code
 * is 200 and otherwise shows the server's message. The dialog shown in onViewClicked therefore
 * relies on addFeedback's callbacks to hide it.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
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
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Feedback;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.describe)
    EditText describe;
    @BindView(R.id.confrim)
    Button confrim;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe);
        // Binding has to follow setContentView, because the annotated fields are looked up in the
        // inflated layout and every later line uses them.
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
        headerTitle.setText(R.string.feedback);
        // Created once and reused for every submission; it is shown in onViewClicked and dismissed
        // only by the request callbacks.
        loadingDialog=new LoadingDialog(this);
    }

    @OnClick({R.id.header_left_icon,R.id.confrim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.confrim:
                // Empty input is ignored silently: no dialog, no request and no message.
                if(!StringUtils.isEmpty(describe.getText().toString())){
                    loadingDialog.show();
                    addFeedback();
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void addFeedback() {
        Feedback feedback=new Feedback();
        feedback.setUid(ContextParameter.getUsersInfo().getId_());
        feedback.setDescription(describe.getText().toString());
        RXUtils.requestPost(this, feedback, "feedback", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                loadingDialog.dismiss();
                // Only code 200 counts as success; any other code arriving through onNext keeps
                // the screen open with the server message so the user can retry.
                if(response.getCode()==200){
                    T.show(FeedbackActivity.this,R.string.feedback_success,Toast.LENGTH_SHORT);
                    finish();
                }else{
                    T.show(FeedbackActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
            }
        });
    }
}
