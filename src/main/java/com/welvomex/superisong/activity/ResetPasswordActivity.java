/*
 * Lets a user change their password. onClick sends the back button to closing the screen with a
 * slide-out animation, and the reset button to resetPassword. resetPassword checks the three
 * fields and, if they pass, shows the waiting dialog and calls the updatePasswordByUserId cloud
 * function with the old and new password. The reply is handed to a ChangePasswordCallback built
 * with this activity.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Old, new and confirm fields, bound in onCreate before any click can reach resetPassword.
	 */
	EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	WaitingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_reset).setOnClickListener(this);
		oldPasswordInput = (EditText) findViewById(R.id.et_pwd_old);
		newPasswordInput = (EditText) findViewById(R.id.et_pwd_new);
		confirmPasswordInput = (EditText) findViewById(R.id.et_pwd_new_re);
		loadingDialog = new WaitingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
			break;
		case R.id.action_reset:
			resetPassword();
			break;
		}
	}
	
	/**
	 * Checks run in order, and the first failure shows a centered toast, marks its field and
	 * returns. For example, old "abc" with new and confirm both "abc" passes the match check but
	 * stops at the same-as-old check.
	 */
	private void resetPassword() {
		// Trimming makes a field holding only spaces count as empty, and the trimmed values are
		// what get sent.
		String oldPassword = oldPasswordInput.getText().toString().trim();
		String newPassword = newPasswordInput.getText().toString().trim();
		String confirmPassword = confirmPasswordInput.getText().toString().trim();
		if (oldPassword.isEmpty()) {
			AppUtils.showCenteredToast(this, "旧密码不能为空");
			oldPasswordInput.setError("不能为空");
			return;
		} else if (newPassword.isEmpty()) {
			AppUtils.showCenteredToast(this, "新密码不能为空");
			newPasswordInput.setError("不能为空");
			return;
		} else if (confirmPassword.isEmpty()) {
			AppUtils.showCenteredToast(this, "确认新密码不能为空");
			confirmPasswordInput.setError("不能为空");
			return;
		} else if (!confirmPassword.equals(newPassword)) {
			AppUtils.showCenteredToast(this, "确认密码不一致");
			confirmPasswordInput.setError("确认密码不一致");
			return;
		} else if (oldPassword.equals(newPassword)) {
			AppUtils.showCenteredToast(this, "新密码不能与原密码相同");
			newPasswordInput.setError("新密码不能与原密码相同");
			return;
		}
		
		// Only the old and new password are sent; the confirmation is checked locally and never
		// leaves the device.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		
		loadingDialog.show();
		
		ChangePasswordCallback callback = new ChangePasswordCallback(this);
		CloudApi.callCloudFunction("updatePasswordByUserId", params, callback);
	}
}
