/*
 * Registers an account with a phone number, an SMS verification code, an invitation code field and
 * acceptance of the agreement. The send button starts a one-second Timer, and each tick carries a
 * running count to the main-thread handler. The handler disables the button and shows a 60-second
 * countdown, then restores the button. A successful register call opens SetPasswordActivity with
 * the phone and code and closes this screen.
 */
package com.belverio.pinba.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.belverio.pinba.request.Register;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends Base2Activity {

    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.ver_code)
    EditText ver_code;
    @BindView(R.id.send_code)
    Button sendCode;
    @BindView(R.id.invitation_code)
    EditText invitationCode;
    @BindView(R.id.register_btn)
    Button registerBtn;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    @BindView(R.id.box)
    CheckBox box;
    @BindView(R.id.agreement)
    TextView agreement;

    /**
     * Non-null while a countdown runs; send_code ignores taps until the handler clears it.
     */
    private Timer timer;
    /**
     * Number of the next tick; reset to 1 when the countdown ends.
     */
    private int count = 1;
    private String vercode;

    private LoadingDialog loadingDialog;
    /**
     * Each message's what is the tick count: tick 1 shows 59, tick 60 shows 0, and tick 61 cancels
     * the timer and restores the button text.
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
            } else {
                sendCode.setEnabled(false);
                sendCode.setText(60 - msg.what + "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.register_title);
        loadingDialog = new LoadingDialog(this);
        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.launcher_bg));
    }

    @OnClick({R.id.send_code, R.id.register_btn, R.id.header_left_icon, R.id.agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_code:
                if (StringUtils.isEmpty(phone.getText().toString())) {
                    T.show(this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                } else if (timer == null) {
                    getVerCode();
                    timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The count is read and incremented on the timer thread; because it
                            // travels as what, each message keeps its own value.
                            handler.sendEmptyMessage(count);
                            count++;
                        }
                    };
                    timer.schedule(timerTask, 0, 1000);
                }
                break;
            case R.id.register_btn:
                // Checks run in order: agreement box, non-empty code, then a phone of at least 11
                // characters. The first failure shows its message and stops.
                if (!box.isChecked()) {
                    T.show(this, R.string.agreement_remaind, Toast.LENGTH_SHORT);
                } else if (StringUtils.isEmpty(ver_code.getText().toString())) {
                    T.show(this, R.string.Register_edit_vercode, Toast.LENGTH_SHORT);
                } else if (phone.getText().toString().length() < 11) {
                    T.show(this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                } else {
                    register();
                    // Both callbacks of register close this dialog.
                    loadingDialog.show();
                }
                break;
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.agreement:
                AppUtils.toActivity(RegisterActivity.this,AgreementActivity.class);
                break;
        }
    }

    private void getVerCode() {
        Vercode vercode = new Vercode();
        vercode.setPhone(phone.getText().toString());
        vercode.setType("10003");
        // A successful send needs no handling; only errors show the server message.
        RXUtils.requestPost(this, vercode, "getVercode", new SupportSubscriber() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void register() {
        Register register = new Register();
        register.setPhone(phone.getText().toString());
        register.setVercode(ver_code.getText().toString());
        register.setInvcode(invitationCode.getText().toString());
        RXUtils.requestPost(this, register, "register", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Code 200 passes the code, the phone and activity_type 1 to SetPasswordActivity
                // and closes this screen; any other code shows the server message.
                if (response.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putString("vercode", ver_code.getText().toString());
                    bundle.putString("phone", phone.getText().toString());
                    bundle.putInt("activity_type",1);
                    AppUtils.toActivity(RegisterActivity.this, SetPasswordActivity.class, bundle);
                    finish();
                } else {
                    T.show(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.show(RegisterActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and clears queued messages before super, so no tick updates the button
        // after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
