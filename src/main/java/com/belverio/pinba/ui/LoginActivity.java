/*
 * Signs a user in with a phone number and password, or with a WeChat, QQ or Facebook account
 * through ShareSDK. Both paths post a login request. On code 200 they store the phone number, open
 * a database named after it, save the returned user info, replace the stored PersonalLights rows
 * and then message handler. handler connects to Rong IM with the saved token and, on success,
 * opens ChoiceIdentityActivity or MainActivity and finishes. A third-party account the server does
 * not accept is sent to BindingPhoneNumberActivity with its platform type, account id and
 * nickname.
 */
package com.belverio.pinba.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.belverio.pinba.Base2Activity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.PersonalLights;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.request.OtherLogin;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.L;
import com.belverio.pinba.utils.MD5Tool;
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

import java.util.HashMap;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends Base2Activity {
    @BindView(R.id.activity_login)
    LinearLayout activityLogin;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.login_wechat)
    LinearLayout loginWechat;
    @BindView(R.id.login_qq)
    LinearLayout loginQq;
    @BindView(R.id.login_facebook)
    LinearLayout loginFacebook;


    /**
     * Shown before a phone login request and dismissed in both of its callbacks; third-party
     * logins do not show it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Platform code sent with third-party logins: 1 for QQ, 2 for WeChat, 3 for Facebook. The
     * click handler sets it before authorization starts.
     */
    private int type = 0;
    /**
     * Platform user id and name, filled in by the ShareSDK callback and read by otherLogin and by
     * the phone-binding bundle.
     */
    private String account, nickname;
    /**
     * Intent extra that, when true, makes the screen show the other_login message on open.
     */
    public static final String KEY_OTHER_LOGIN = "other_login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        loadingDialog = new LoadingDialog(this);
        // Records that the login screen has been reached, which LauncherActivity checks before
        // trusting a stored user id.
        PreferenceUtil.putBoolean(this, "isFirstLauncher", true);
        // Prefills the last phone number saved after a successful login.
        if (PreferenceUtil.getString(this, "phone") != null) {
            phone.setText(PreferenceUtil.getString(this, "phone"));
        }


        validateOtherLogin();
    }


    public void validateOtherLogin() {
        // Activities started without extras skip the check, and a missing key reads as false.
        if (getIntent().getExtras() != null) {
            boolean ifOtherLogin = getIntent().getExtras().getBoolean(KEY_OTHER_LOGIN, false);
            if (ifOtherLogin) {
                T.showShort(this, getResources().getString(R.string.other_login));
            }

        }
    }


    @OnClick({R.id.login_btn, R.id.register, R.id.forget_password, R.id.login_wechat, R.id.login_qq, R.id.login_facebook})
    public void onViewClicked(View view) {
        switch (view.getId()) {


            case R.id.login_btn:
                // If either field is empty, the tap does nothing. A number shorter than 11
                // characters shows an error without calling the server. Only the length is
                // checked, so any 11-character value is sent.
                if (!StringUtils.isEmpty(phone.getText().toString()) && !StringUtils.isEmpty(pwd.getText().toString())) {
                    if (phone.getText().toString().length() < 11) {
                        T.show(LoginActivity.this, R.string.Register_phone_err, Toast.LENGTH_SHORT);
                    } else {
                        loadingDialog.show();
                        login();
                    }
                }


                break;
            case R.id.register:
                Bundle bundle = new Bundle();
                AppUtils.toActivity(this, RegisterActivity.class);
                break;
            case R.id.forget_password:
                AppUtils.toActivity(this, ForgetPwdActivity.class);
                break;

            case R.id.login_wechat:
                type = 2;
                ShareSdklogin(Wechat.NAME);
                break;

            case R.id.login_qq:
                type = 1;
                ShareSdklogin(QQ.NAME);
                break;

            case R.id.login_facebook:
                type = 3;
                ShareSdklogin(Facebook.NAME);
                break;
        }
    }


    private void ShareSdklogin(String name) {
        Platform plat = ShareSDK.getPlatform(name);
        // Clears the account data ShareSDK holds for the platform first, so each tap runs a fresh
        // authorization.
        plat.removeAccount(true);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The fields are set and otherLogin is called on the UI thread, whichever thread
                // the platform result arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        account = platform.getDb().getUserId();
                        nickname = platform.getDb().getUserName();


                        otherLogin();
                    }
                });
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });


        if (plat.isClientValid()) {
        }
        if (plat.isAuthValid()) {
        }
        //获取用户资料，结果在监听中回调
        plat.showUser(null);
    }


    //手机号登录
    private void login() {
        Login login = new Login();
        login.setPhone(phone.getText().toString());
        // Only the MD5 hash of the password goes into the request.
        login.setPassword(MD5Tool.MD5Encode(pwd.getText().toString()));

        RXUtils.requestPost(this, login, "login", new SupportSubscriber<Response<LoginRespons>>() {
            @Override
            public void onNext(Response<LoginRespons> loginResponse) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (loginResponse.getCode() == 200) {

                    PreferenceUtil.putString(LoginActivity.this, "phone", phone.getText().toString());
                    // Each phone number gets its own database, named DB_NAME followed by the
                    // number. dbManager is reopened on that config, so the table writes below go
                    // to this user's database.
                    MyApplication.daoConfig.setDbName(MyApplication.DB_NAME + phone.getText().toString());
                    MyApplication.dbManager = x.getDb(MyApplication.daoConfig);

                    UserInfoSp.setUserInfo(loginResponse.getData().getBase_msg());

                    if (loginResponse.getData().getLightspot() != null) {


                        try {
                            // The table is dropped and every returned row saved again, replacing
                            // earlier rows rather than merging with them. A DbException shows a
                            // toast, but login still continues to handler.
                            MyApplication.dbManager.dropTable(PersonalLights.class);
                            for (PersonalLights p : loginResponse.getData().getLightspot()) {
                                MyApplication.dbManager.save(p);
                            }
                            MyApplication.dbManager.selector(PersonalLights.class).count();
                        } catch (DbException e) {
                            e.printStackTrace();
                            T.show(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT);
                        }
                    }
                    // Hands the Rong IM connection and navigation over to handler.
                    handler.sendMessage(handler.obtainMessage());
                } else {
                    // Any code other than 200 leaves the user on this screen with the server's
                    // message.
                    T.show(LoginActivity.this, loginResponse.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.show(LoginActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // Only a null token skips the connection, unlike the blank check in LauncherActivity;
            // without a token the user stays on this screen.
            if (ContextParameter.getUsersInfo().getRongcloud_token() != null) {
                //连接融云服务器。

                RongIM.connect(ContextParameter.getUsersInfo().getRongcloud_token(), new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        Log.e("onError", "onTokenIncorrect");
                        T.show(LoginActivity.this, "onTokenIncorrect", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("onSuccess", "connect");
                        MyApplication myApplication = (MyApplication) getApplication();
                        myApplication.setConnect(true);
                        // islogin is written only once the IM connection succeeds, not when the
                        // server login does.
                        PreferenceUtil.putBoolean(LoginActivity.this, "islogin", true);
                        // Both the cached user and the current IM user use the Rong id, nickname
                        // and head image, with a null Uri when the image string is empty.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(ContextParameter.getUsersInfo().getRongcloud_id(), ContextParameter.getUsersInfo().getNickname(), StringUtils.isEmpty(ContextParameter.getUsersInfo().getHead_img()) ? null : Uri.parse(ContextParameter.getUsersInfo().getHead_img())));

                        // Role 0 goes to ChoiceIdentityActivity with type 1; any other role opens
                        // MainActivity.
                        if (ContextParameter.getUsersInfo().getRole() == 0) {//未选择身份
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 1);
                            AppUtils.toActivity(LoginActivity.this, ChoiceIdentityActivity.class, bundle);
                        } else {

                            AppUtils.toActivity(LoginActivity.this, MainActivity.class);
                        }
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e("onError", errorCode.toString());
                        // Connection failures show the error code and leave the login screen open.
                        T.show(LoginActivity.this, errorCode.toString(), Toast.LENGTH_SHORT);
                    }
                });

                //监听连接状态，被其他设备挤下线时处理
                RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                    @Override
                    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                        L.e("连接状态", connectionStatus.toString());
                        // Same kick-out handling as LauncherActivity, matched by status name.
                        if (connectionStatus.toString().equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {
                            UserUtils.loginOther(LoginActivity.this);
                        }
                    }
                });

            }


        }
    };

    private void otherLogin() {
        OtherLogin otherLogin = new OtherLogin();
        otherLogin.setAccount(account);
        otherLogin.setType(type);
        RXUtils.requestPost(this, otherLogin, "otherLogin", new SupportSubscriber<Response<LoginRespons>>() {
            @Override
            public void onNext(Response<LoginRespons> responsResponse) {
                if (responsResponse.getCode() == 200) {

                    // The phone number comes from the server's user record rather than the input
                    // box, and it names the database just as in login.
                    PreferenceUtil.putString(LoginActivity.this, "phone", responsResponse.getData().getBase_msg().getPhone());
                    MyApplication.daoConfig.setDbName(MyApplication.DB_NAME + responsResponse.getData().getBase_msg().getPhone());
                    MyApplication.dbManager = x.getDb(MyApplication.daoConfig);

                    UserInfoSp.setUserInfo(responsResponse.getData().getBase_msg());

                    if (responsResponse.getData().getLightspot() != null) {
                        try {
                            MyApplication.dbManager.dropTable(PersonalLights.class);
                            for (PersonalLights p : responsResponse.getData().getLightspot()) {
                                MyApplication.dbManager.save(p);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                            T.show(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT);
                        }
                    }

                    handler.sendMessage(handler.obtainMessage());
                } else {
                    //跳转绑定手机号
                    Bundle bundle = new Bundle();
                    // A non-200 reply is treated as an unbound account: the platform type, id and
                    // nickname go to the phone-binding screen, and this activity stays open.
                    bundle.putInt("type", type);
                    bundle.putString("account", account);
                    bundle.putString("nickname", nickname);
                    AppUtils.toActivity(LoginActivity.this, BindingPhoneNumberActivity.class, bundle);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                //跳转绑定手机号
                Bundle bundle = new Bundle();
                // Request errors take the same path to phone binding as a non-200 reply.
                bundle.putInt("type", type);
                bundle.putString("account", account);
                bundle.putString("nickname", nickname);
                AppUtils.toActivity(LoginActivity.this, BindingPhoneNumberActivity.class, bundle);
            }
        });
    }
}
