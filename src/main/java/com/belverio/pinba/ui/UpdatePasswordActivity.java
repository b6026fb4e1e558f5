/*
 * Lets a signed-in user change their password. The confirm button requires all three fields to be
 * filled and the new password to match its repeat. It then shows a loading dialog and posts an
 * update request. Each password is passed through MD5Tool.MD5Encode before sending, and the user
 * id comes from ContextParameter. The result is reported by toast, and the dialog is closed on
 * both success and error responses.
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
import com.belverio.pinba.request.UpdatePwd;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.MD5Tool;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;

public class UpdatePasswordActivity extends BaseActivity {

	@BindView(R.id.header_left_icon)
	ImageView headerLeftIcon;
	@BindView(R.id.header_title)
	TextView headerTitle;
	@BindView(R.id.pwd)
	EditText pwd;
	@BindView(R.id.new_pwd)
	EditText newPwd;
	@BindView(R.id.pwd_again)
	EditText pwdAgain;
	@BindView(R.id.register_btn)
	Button registerBtn;
	@BindView(R.id.header_layout)
	LinearLayout headerLayout;
	@BindView(R.id.password_tx1)
	TextView passwordTx1;
	@BindView(R.id.password_tx_2)
	TextView passwordTx2;
	@BindView(R.id.password_tx3)
	TextView passwordTx3;
	@BindView(R.id.line1)
	View line1;
	@BindView(R.id.line2)
	View line2;
	@BindView(R.id.line3)
	View line3;
	/**
	 * Created once in onCreate; shown before each request and dismissed in both request callbacks.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		ButterKnife.bind(this);
		headerLayout.setBackgroundColor(AppUtils.getColor(this));
		headerLeftIcon.setImageResource(R.mipmap.back_white);
		headerTitle.setText(R.string.Setting_update_pwd);
		loadingDialog = new LoadingDialog(this);
		registerBtn.setBackground(getDrawable(AppUtils.getIconbtnBg()));
		passwordTx1.setTextColor(AppUtils.getColor(this));
		passwordTx2.setTextColor(AppUtils.getColor(this));
		passwordTx3.setTextColor(AppUtils.getColor(this));
		line1.setBackgroundColor(AppUtils.getColor(this));
		line2.setBackgroundColor(AppUtils.getColor(this));
		line3.setBackgroundColor(AppUtils.getColor(this));
	}

	@OnClick({ R.id.header_left_icon, R.id.register_btn })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.header_left_icon:
			finish();
			break;
		case R.id.register_btn:
			// If any field is empty, the click is ignored and no message is shown.
			if (!StringUtils.isEmpty(pwd.getText().toString()) && !StringUtils.isEmpty(newPwd.getText().toString())
					&& !StringUtils.isEmpty(pwdAgain.getText().toString())) {

				// Only the new and repeated values are compared here; the old password is just
				// sent.
				if (!newPwd.getText().toString().equals(pwdAgain.getText().toString())) {
					T.show(UpdatePasswordActivity.this, R.string.pwd_different, Toast.LENGTH_SHORT);
				} else {
					loadingDialog.show();
					update();
				}
			}
			break;
		}
	}

	private void update() {
		UpdatePwd updatePwd = new UpdatePwd();
		updatePwd.setOldpassword(MD5Tool.MD5Encode(pwd.getText().toString()));
		updatePwd.setNewpassword(MD5Tool.MD5Encode(newPwd.getText().toString()));
		// By this point the repeat equals the new password, but it is still encoded and sent as
		// its own field.
		updatePwd.setCommitpassword(MD5Tool.MD5Encode(pwdAgain.getText().toString()));
		updatePwd.setUid(ContextParameter.getUsersInfo().getId_());

		RXUtils.requestPost(this, updatePwd, "updatePwd", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				loadingDialog.dismiss();
				// A non-200 code shows the server's message instead. In both cases the screen
				// stays open.
				if (response.getCode() == 200) {
					T.show(UpdatePasswordActivity.this, R.string.update_success, Toast.LENGTH_SHORT);
				} else {
					T.show(UpdatePasswordActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onResponseError(Response response) {
				// The base handler runs first, and the dialog is then dismissed so it does not
				// stay on screen after a failed request.
				super.onResponseError(response);
				loadingDialog.dismiss();
			}
		});
	}

}
