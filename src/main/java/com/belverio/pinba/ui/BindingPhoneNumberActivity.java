/*
 * Binds a phone number to an account in three chained network steps: request a verification code,
 * check the typed code against the session id that request returned, then post the binding. A
 * one-second Timer sends a rising counter to a main-thread handler, which shows a 60-second
 * countdown on the send button and then re-enables it. When the binding succeeds, the app database
 * is switched to one named after the phone, and the returned user data and lights are stored. Then
 * connecthandler is posted, which connects to RongIM and opens the next screen.
 */
package com.belverio.pinba.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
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
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.PersonalLights;
import com.belverio.pinba.entity.VercodeEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.BindingPhone;
import com.belverio.pinba.request.Vercode;
import com.belverio.pinba.request.VercodeCheck;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.PreferenceUtil;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.UserInfoSp;
import com.belverio.pinba.utils.UserUtils;
import com.belverio.pinba.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.ex.DbException;
import org.xutils.x;

public class BindingPhoneNumberActivity extends BaseActivity {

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

    /**
     * Runs on the main thread and gets the timer's tick numbers; the tick number alone decides
     * between updating the countdown and resetting the button.
     */
    private Handler handler;           //倒计时
    /**
     * Non-null only while a countdown runs; the send-code click uses this to refuse a second
     * countdown.
     */
    private Timer timer;
    /**
     * Next tick number posted to handler; starts at 1 and is set back to 1 when the countdown
     * ends.
     */
    private int count = 1;
    /**
     * Set only by a 200 reply to the code request and sent with the code check; stays null until
     * such a reply arrives.
     */
    private String sessionId;
    /**
     * type, account and nickName are copied from the launching intent's extras and passed
     * unchanged into the binding request.
     */
    private int type;
    private String account;
    private String nickName;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_number);
        ButterKnife.bind(this);

        headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.login_btn_yello));
        headerLeftIcon.setImageResource(R.mipmap.back_white);
        headerTitle.setText(R.string.binding_phone_number);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Tick 61 arrives sixty seconds after tick 1, so it ends the countdown: it stops
                // the timer, clears it so a new code can be requested, and restores the button.
                if (msg.what == 61) {
                    timer.cancel();
                    timer = null;
                    sendCode.setEnabled(true);
                    sendCode.setText(R.string.Register_send_Verification_Code);
                    count = 1;
                } else {
                    sendCode.setEnabled(false);
                    // Shows the seconds left: tick 1 shows 59 and tick 60 shows 0.
                    sendCode.setText((60 - msg.what) + "");
                }
            }
        };

        loadingDialog = new LoadingDialog(this);
        // getExtras() is used without a null check, so the launching intent must carry extras.
        type = getIntent().getExtras().getInt("type");
        account = getIntent().getExtras().getString("account");
        nickName = getIntent().getExtras().getString("nickname");

    }


    @OnClick({R.id.send_code, R.id.confrim, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.header_left_icon:
                finish();
                break;
            case R.id.send_code:
                // An empty phone field stops here with a toast, before any request or countdown
                // starts.
                if (StringUtils.isEmpty(phone.getText().toString())) {
                    T.show(BindingPhoneNumberActivity.this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                    return;
                }
                // While a countdown runs, another tap neither requests a new code nor starts a
                // second timer.
                if (timer != null) {
                    break;
                }
                getVerCode();
                //倒计时
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        // Runs on the timer's own thread, so it only posts the current count and
                        // leaves all view changes to handler.
                        handler.sendEmptyMessage(count);
                        count++;
                    }
                };
                // With no delay, the first tick arrives at once and disables the button.
                timer.schedule(task, 0, 1000);
                break;
            case R.id.confrim:

                // Starts the check-then-bind chain; the loading dialog it shows is dismissed by
                // whichever later step ends the chain.
                check();
                break;
        }
    }


    /**
     * 获取验证码
     */

    private void getVerCode() {
        Vercode vercode = new Vercode();
        vercode.setPhone(phone.getText().toString());
        vercode.setType("10004");
        RXUtils.requestPost(this, vercode, "getVercode", new SupportSubscriber<Response<VercodeEntity>>() {
            @Override
            public void onNext(Response<VercodeEntity> response) {
                // Only a 200 code stores the session id; any other code keeps the earlier
                // sessionId and shows the server message.
                if (response.getCode() == 200) {
                    sessionId = response.getData().getSessionId();
                } else {
                    T.show(BindingPhoneNumberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(BindingPhoneNumberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 检查验证码
     */
    private void check() {
        // Dismissed on every failure path; on success it stays up until the binding request
        // replies.
        loadingDialog.show();
        VercodeCheck vercodeCheck = new VercodeCheck();
        vercodeCheck.setCode(verCode.getText().toString());
        // Pairs the typed code with the session id from the last successful code request, which is
        // null if none succeeded.
        vercodeCheck.setSessionId(sessionId);
        RXUtils.requestPost(this, vercodeCheck, "vercodecheck", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // Only a 200 reply goes on to binding(); the dialog stays open in that branch
                // because binding() dismisses it.
                if (response.getCode() == 200) {
                    binding();
                } else {
                    loadingDialog.dismiss();
                    T.show(BindingPhoneNumberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(BindingPhoneNumberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 绑定手机号
     */

    private void binding() {
        BindingPhone bindingPhone = new BindingPhone();
        // The identity fields come from the intent extras; the phone is read from the field again
        // at this point.
        bindingPhone.setType(type);
        bindingPhone.setAccount(account);
        bindingPhone.setNickname(nickName);
        bindingPhone.setPhone(phone.getText().toString());
        RXUtils.requestPost(this, bindingPhone, "bindingPhone", new SupportSubscriber<Response<LoginRespons>>() {
            @Override
            public void onNext(Response<LoginRespons> responsResponse) {
                loadingDialog.dismiss();
                // A non-200 reply only shows the server message; nothing is stored and no
                // connection is made.
                if(responsResponse.getCode()== 200){
                    // The bound phone's database is opened before the returned user data is
                    // written.
                    PreferenceUtil.putString(BindingPhoneNumberActivity.this, "phone", phone.getText().toString());
                    // Each bound phone gets its own database, named DB_NAME followed by the phone
                    // number, and the shared dbManager is replaced by it.
                    MyApplication.daoConfig.setDbName(MyApplication.DB_NAME + phone.getText().toString());
                    MyApplication.dbManager = x.getDb(MyApplication.daoConfig);
                    UserInfoSp.setUserInfo(responsResponse.getData().getBase_msg());
                    //灯带信息写入数据库
                    if (responsResponse.getData().getLightspot() != null) {
                        try {
                            // Dropping the table first makes the stored rows exactly those in the
                            // reply; a DbException part-way leaves only the rows saved before it
                            // and is only printed.
                            MyApplication.dbManager.dropTable(PersonalLights.class);
                            for (PersonalLights p : responsResponse.getData().getLightspot()) {
                                MyApplication.dbManager.save(p);
                            }
                            MyApplication.dbManager.selector(PersonalLights.class).count();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // The connection step runs through connecthandler only after all the local
                    // storage above is done.
                    connecthandler.sendMessage(connecthandler.obtainMessage());
                }else {
                    T.show(BindingPhoneNumberActivity.this, responsResponse.getMsg(), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                loadingDialog.dismiss();
                T.show(BindingPhoneNumberActivity.this, response.getMsg(), Toast.LENGTH_SHORT);

            }
        });
    }


    /**
     * Gets one message after a successful binding; does nothing unless the current user info holds
     * a RongIM token.
     */
    Handler connecthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ContextParameter.getUsersInfo().getRongcloud_token() != null) {
                // Only onSuccess moves on; a bad token or a connection error is only logged, and
                // the user stays on this screen.
                RongIM.connect(ContextParameter.getUsersInfo().getRongcloud_token(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e("onError", "onTokenIncorrect");
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("onSuccess", "connect");
                        MyApplication app = (MyApplication) getApplication();
                        // The application is marked connected and the logged-in flag is saved
                        // before the user info is pushed to RongIM.
                        app.setConnect(true);
                        PreferenceUtil.putBoolean(BindingPhoneNumberActivity.this, "islogin", true);

                        // An empty head image gives a null portrait Uri; the same user values are
                        // both cached and set as the current user.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));
                        // 设置当前用户信息
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));
                        // Role 0 goes to ChoiceIdentityActivity with type 1 and finishes this
                        // screen; any other role starts MainActivity with flags that clear the
                        // existing task.
                        if (ContextParameter.getUsersInfo().getRole() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            AppUtils.toActivity(BindingPhoneNumberActivity.this, ChoiceIdentityActivity.class, bundle);
                            finish();
                        } else {
                            Intent intent = new Intent(BindingPhoneNumberActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }

                    @Override
                    public void onError(final RongIMClient.ErrorCode errorCode) {
                        Log.e("onError", errorCode.toString());

                    }
                });
                // Registered right after the connect call, whatever its result; only the
                // kicked-offline status, matched by its string form, leads to an action.
                RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                    @Override
                    public void onChanged(ConnectionStatus connectionStatus) {
                        L.e("连接状态", connectionStatus.toString());
                        if (connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {

                            UserUtils.loginOther(BindingPhoneNumberActivity.this);

                        }

                    }
                });

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing handler's queue stops ticks from reaching the button
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
