/*
 * Lets the user set a new password after phone verification. The phone number and verification
 * code come from the launching intent's extras. The two entered passwords are checked locally, and
 * only then is a ForgetPwd request posted with the MD5 of the password. The click handler starts
 * the request through setPWd and then shows the loading dialog. Both subscriber callbacks dismiss
 * that dialog, and the success callback also closes the screen.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import com.belverio.pinba.Base2Activity;
import com.belverio.pinba.R;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.ForgetPwd;
import com.belverio.pinba.utils.MD5Tool;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

public class SetPasswordActivity extends Base2Activity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.pwd_again)
    EditText pwdAgain;
    @BindView(R.id.register_btn)
    Button registerBtn;
    /**
     * Verification code and phone number from the intent extras, sent unchanged together with the
     * new password in setPWd.
     */
    private String vercode;
    private String phone;
    /**
     * Created once in onCreate, shown while the forgetPwd request is outstanding, and dismissed by
     * either callback.
     */
    private LoadingDialog loadingDialog;

    private int activity_type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // The extras bundle is expected to carry "vercode", "phone" and "activity_type"; getExtras
        // must return a bundle for these reads to run.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        vercode = bundle.getString("vercode");
        phone = bundle.getString("phone");
        activity_type = bundle.getInt("activity_type");
        headerTitle.setText(R.string.SetPassword_title);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.launcher_bg));

        loadingDialog = new LoadingDialog(this);
    }

    @OnClick({R.id.header_left_icon, R.id.register_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.register_btn:
                // Three checks run in order, and each stops at its first failure with break, so no
                // request is sent. Both fields need at least 6 characters, and then they must
                // match exactly. Example: "abc123" and "abc124" pass both length checks but fail
                // the equality check.
                if(pwd.getText().toString().length() < 6){
                    T.show(this,R.string.SetPassword_pwd_err, Toast.LENGTH_SHORT);
                    break;
                }
                if(pwdAgain.getText().toString().length() < 6){
                    T.show(this,R.string.SetPassword_pwd_err, Toast.LENGTH_SHORT);
                    break;
                }
                if(!pwd.getText().toString().equals(pwdAgain.getText().toString())){
                    T.show(this,R.string.SetPassword_not_same, Toast.LENGTH_SHORT);
                    break;
                }
                // The dialog is shown right after the request is started; each callback checks
                // isShowing before dismissing it.
                setPWd();
                loadingDialog.show();
                break;
        }
    }

    private void setPWd() {
        ForgetPwd forgetPwd = new ForgetPwd();
        forgetPwd.setCode(vercode);
        forgetPwd.setPhone(phone);
        // Only the hash returned by MD5Tool.MD5Encode for the first field goes into the request;
        // pwdAgain serves only to confirm it.
        forgetPwd.setNewpassword(MD5Tool.MD5Encode(pwd.getText().toString()));
        RXUtils.requestPost(this, forgetPwd, "forgetPwd", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                T.show(SetPasswordActivity.this,R.string.SetPassword_success,Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onResponseError(Response response) {
                // The base SupportSubscriber error handling runs first. Then the dialog is
                // dismissed and the server message is passed to T.show, while the screen stays
                // open for another attempt.
                super.onResponseError(response);
                if(loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                T.show(SetPasswordActivity.this,response.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
}
