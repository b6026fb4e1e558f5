/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then submits the code for checking, and on success the code and phone are handed to
 * SetPasswordActivity. Requesting a code starts a one-second Timer whose task posts the shared
 * count field to a main-thread Handler. The Handler shows a countdown on the send button and keeps
 * it disabled until the 61st tick resets everything. getVerCode stores the server's sessionId,
 * which check later sends with the typed code, so check depends on a code request having completed
 * first. onDestroy stops the timer and drops pending messages.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belverio.pinba.entity.VercodeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.request.VercodeCheck;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends Base2Activity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.ver_code)
    EditText verCode;
    @BindView(R.id.send_code)
    Button sendCode;
    @BindView(R.id.confrim)
    Button confrim;
    /**
     * Tick counter read and incremented by the timer thread and reset to 1 by the handler; it
     * starts at 1, so the first tick shows 59.
     */
    private int count = 1;
    /**
     * Set by a successful getVerCode response and sent with each check request.
     */
    private String sessionId;
    /**
     * Non-null while a countdown runs; only a null value lets a new code be requested.
     */
    private Timer timer;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.launcher_bg));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.login_forgetPassword);
        loadingDialog=new LoadingDialog(this);
    }

    /**
     * Runs on the main thread and receives the tick number as msg.what. Ticks 1 to 60 show 60
     * minus the tick (59 down to 0) on a disabled button, and tick 61 cancels the timer, clears it
     * and restores the button and the counter. Example: what 5 shows "55".
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 61) {
                timer.cancel();
                timer = null;
                sendCode.setEnabled(true);
                sendCode.setText(R.string.Register_send_Verification_Code);
                count = 1;
            }else {
                sendCode.setEnabled(false);
                sendCode.setText((60 - msg.what) + "");
            }
        }
    };

    @OnClick({R.id.header_left_icon,R.id.send_code,R.id.confrim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.send_code:
                // A length below 11 characters is rejected; anything longer is accepted without
                // further checks.
                if (phone.getText().toString().length() < 11) {
                    T.show(this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                } else if (timer == null) {
                    getVerCode();
                    timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(count);
                            count++;
                        }
                    };
                    // First run has no delay and later runs come every 1000 ms, so counting from
                    // 59 down to 0 takes about a minute before the reset.
                    timer.schedule(timerTask, 0, 1000);
                }
                break;
            case R.id.confrim:
                if (phone.getText().toString().length() < 11) {
                    T.show(this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                } else {
                    // With a valid-length phone but an empty code, nothing happens and no message
                    // is shown.
                    if(!StringUtils.isEmpty(verCode.getText().toString())){
                        loadingDialog.show();
                        check();
                    }
                }
                break;
        }
    }

    private void check() {
        VercodeCheck vercodeCheck=new VercodeCheck();
        vercodeCheck.setCode(verCode.getText().toString());
        vercodeCheck.setSessionId(sessionId);
        // Any onNext is treated as a pass. The code and phone are re-read from the inputs at that
        // moment and passed on as the "vercode" and "phone" extras, and this screen stays open
        // behind SetPasswordActivity.
        RXUtils.requestPost(this, vercodeCheck, "vercodecheck", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
                loadingDialog.dismiss();
                Bundle bundle=new Bundle();
                bundle.putString("vercode",verCode.getText().toString());
                bundle.putString("phone",phone.getText().toString());
                AppUtils.toActivity(ForgetPwdActivity.this,SetPasswordActivity.class,bundle);
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        Vercode vercode = new Vercode();
        vercode.setPhone(phone.getText().toString());
        // Fixed type value sent with every code request from this screen.
        vercode.setType("10001");
        RXUtils.requestPost(this, vercode, "getVercode", new SupportSubscriber<Response<VercodeEntity>>() {
            @Override
            public void onNext(Response<VercodeEntity> response) {
                // Overwrites any earlier session id, so only the session of the latest requested
                // code is checked.
                sessionId = response.getData().getSessionId();
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                // The error path shows the message but leaves the countdown running, so the user
                // waits for the reset before retrying.
                T.show(ForgetPwdActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears ticks already queued, so handleMessage does not touch the button after the screen
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
