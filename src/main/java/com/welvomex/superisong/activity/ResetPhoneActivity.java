/*
 * Changes the account's phone number in three steps. First the current password is confirmed by
 * logging in again, then an SMS code is requested for the new number, and finally the number,
 * code, old password and new password go to a cloud function. Each request passes this activity to
 * its own callback object, which reads and updates the fields here. A handler drives the
 * code-resend countdown; onCreate resumes it while App.codeCountdown is positive, and onDestroy
 * clears its pending messages.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVUser;

import java.util.HashMap;
import java.util.Map;

public class ResetPhoneActivity extends Activity implements View.OnClickListener {
	private EditText phoneInput, newPasswordInput;
	EditText codeInput, oldPasswordInput;
	Button getCodeButton;
	ViewFlipper pageFlipper;
	Long codePhone;
	WaitingDialog loadingDialog;
	// set once the activity is destroyed
	boolean destroyed = false;
	/**
	 * oldPassword is set by verifyOldPassword and later sent by resetPhone as the current
	 * password, so it stays null until the confirm step has run.
	 */
	private String oldPassword, phone;
	/**
	 * Built with this activity so that its messages can reach the button and the destroyed flag.
	 */
	Handler countdownHandler = new ResetPhoneCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_reset).setOnClickListener(this);
		findViewById(R.id.action_confirm).setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		codeInput = (EditText) findViewById(R.id.et_code);
		newPasswordInput = (EditText) findViewById(R.id.et_pwd);
		oldPasswordInput = (EditText) findViewById(R.id.et_pwd_old);
		getCodeButton = (Button) findViewById(R.id.action_get_code);
		pageFlipper = (ViewFlipper) findViewById(R.id.vf_page);
		getCodeButton.setOnClickListener(this);
		
		// continue countdown
		if (App.codeCountdown > 0) {
			countdownHandler.sendEmptyMessage(Constant.MSG_COUNTDOWN);
		}
		loadingDialog = new WaitingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.action_confirm:
			verifyOldPassword();
			break;
		case R.id.action_get_code:
			phone = phoneInput.getText().toString();
			// The new number is compared with the current username, and a match is rejected before
			// the button is disabled, so the button stays usable.
			if (phone.equals(App.userInfo.getUsername())) {
				phoneInput.setError("不能与原手机号相同");
				break;
			}
			// Disabled before the request so repeated taps cannot fire several SMS requests; it is
			// re-enabled here only on the invalid-number branch.
			getCodeButton.setEnabled(false);
			if (AppUtils.isPhoneNumber(phone)) {
				// start the countdown before requesting the code
				countdownHandler.sendEmptyMessage(Constant.MSG_COUNTDOWN_BEGIN);
				sendSmsCode(phone);
			} else {
				phoneInput.setError("请输入正确的手机号码");
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				getCodeButton.setEnabled(true);
			}
			break;
		case R.id.action_reset:
			resetPhone();
			break;
		}
	}

	/**
	 * Re-authenticates with the stored username and the typed password. The trimmed password is
	 * kept in oldPassword before the login result arrives.
	 */
	private void verifyOldPassword() {
		final String password = oldPasswordInput.getText().toString().trim();
		if (password.isEmpty()) {
			oldPasswordInput.setError("请输入原密码");
		} else {
			oldPassword = password;
			loadingDialog.show();
			
			ResetPhoneLoginCallback callback = new ResetPhoneLoginCallback(this);
			AVUser.logInInBackground(App.userInfo.getUsername(), password, callback);
		}
	}
	
	/**
	 * The request sends a numeric type and the target number, and its outcome goes to
	 * ResetPhoneSmsCodeCallback.
	 */
	private void sendSmsCode(String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 3);
		params.put("mobilePhone", phone);
		ResetPhoneSmsCodeCallback callback = new ResetPhoneSmsCodeCallback(this);
		CloudApi.callCloudFunction("requestSmsCode", params, callback);
	}

	/**
	 * Fields are checked in order: phone format, code, new password, then difference from the
	 * current username. The first failure marks its field and nothing is sent. The new password is
	 * taken untrimmed, unlike the phone and code.
	 */
	private void resetPhone() {
		String phone = phoneInput.getText().toString().trim();
		String code = codeInput.getText().toString().trim();
		String password = newPasswordInput.getText().toString();
		
		if (!AppUtils.isPhoneNumber(phone)) {
			phoneInput.setError("格式不正确");
		} else if (code.isEmpty()) {
			codeInput.setError("不能为空");
		} else if (password.isEmpty()) {
			newPasswordInput.setError("不能为空");
		} else if (phone.equals(App.userInfo.getUsername())) {
			phoneInput.setError("不能与原手机号相同");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", App.userInfo.getUsername());
			params.put("mobilePhone", phone);
			// This relies on oldPassword from verifyOldPassword, so the confirm step must come
			// before this one.
			params.put("password", oldPassword);
			params.put("newPassword", password);
			params.put("type", 1);
			params.put("smsCode", code);
			
			loadingDialog.show();
			
			ResetPhoneCallback callback = new ResetPhoneCallback(this);
			CloudApi.callCloudFunction("modifyMobilePhone", params, callback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued countdown messages keeps them from being delivered after destruction.
		// App.codeCountdown is left unchanged, so a new instance can resume the countdown.
		countdownHandler.removeMessages(Constant.MSG_COUNTDOWN);
		destroyed = true;
	}
}
