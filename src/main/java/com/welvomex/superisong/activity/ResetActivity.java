/*
 * Resets a password by SMS code. Tapping get-code checks the phone number, starts the countdown
 * through ResetCountdownHandler and requests a code of type 2. Tapping reset checks the phone,
 * code and password in order, then calls resetPasswordBySmsCode. The countdown is kept in
 * App.codeCountdown and the phone in the "resetTmpPhone" preference, so a reopened screen can
 * resume a running countdown.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.CommonPrefs;

import java.util.HashMap;
import java.util.Map;

public class ResetActivity extends Activity implements View.OnClickListener{
    private EditText phoneEdit;
    EditText codeEdit;
    private EditText passwordEdit;
    Button getCodeButton;

    Long codePhone;
    private String phone;
    WaitingDialog loadingDialog;
    /**
     * Set in onDestroy after pending countdown ticks are removed.
     */
    boolean destroyed = false;

    Handler timerHandler = new ResetCountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_reset).setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_pwd);
        getCodeButton = (Button) findViewById(R.id.action_get_code);
        getCodeButton.setOnClickListener(this);
        // If App.codeCountdown is positive, the timer is sent MSG_COUNTDOWN and the saved phone is
        // restored. Otherwise the saved phone is cleared.
        if(App.codeCountdown > 0){
            timerHandler.sendEmptyMessage(Constant.MSG_COUNTDOWN);
            phoneEdit.setText(CommonPrefs.getString("resetTmpPhone"));
        } else {
            CommonPrefs.saveString("resetTmpPhone", "");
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
            case R.id.action_get_code:
                // The button is disabled at once to block repeated taps; this class enables it
                // again only for an invalid number.
                getCodeButton.setEnabled(false);
                phone = phoneEdit.getText().toString();
                if (AppUtils.isPhoneNumber(phone)) {
                    // MSG_COUNTDOWN_BEGIN starts the countdown before the request goes out.
                    timerHandler.sendEmptyMessage(Constant.MSG_COUNTDOWN_BEGIN);
                    requestSmsCode(phone);
                } else {
                    phoneEdit.setError("请输入正确的手机号码");
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    getCodeButton.setEnabled(true);
                }
                break;
            case R.id.action_reset:
                resetPassword();
                break;
            default:
                break;
        }
    }


    private void requestSmsCode(String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2); // 重置密码验证码
        params.put("mobilePhone", phone);
        // The phone is handed to the callback along with the request.
        CloudApi.callCloudFunction("getSmsCodeByRegisterMobile", params, new ResetSmsCodeCallback(this, phone));
    }

    private void resetPassword() {
        // The phone and code are trimmed here, while the get-code path reads the phone untrimmed.
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces stay part of it.
        String password = passwordEdit.getText().toString();
        // Only the first failing field is marked: with a valid phone and an empty code, only the
        // code field shows an error and the password is not checked.
        if (phone.isEmpty()) {
            phoneEdit.setError("不能为空");
        } else if (!AppUtils.isPhoneNumber(phone)) {
            phoneEdit.setError("请输入正确的手机号码");
        } else if (code.isEmpty()) {
            codeEdit.setError("不能为空");
        } else if (password.isEmpty()) {
            passwordEdit.setError("不能为空");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            // The phone is sent as a number; it has been checked to be digits above.
            params.put("mobilePhone", Long.parseLong(phone));
            params.put("password", password);
            params.put("smsCode", code);
            loadingDialog.show();
            CloudApi.callCloudFunction("resetPasswordBySmsCode", params, new ResetPasswordCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are dropped so the handler stops posting to this screen.
        // App.codeCountdown is left as it is, so a new instance can resume from it.
        timerHandler.removeMessages(Constant.MSG_COUNTDOWN);
        destroyed = true;
    }
}
