/*
 * Registers a new account using a phone number, an SMS code, a password and an optional invite
 * code. Requesting a code checks the phone number, starts a countdown through
 * LogonCountdownHandler messages and calls the "requestSmsCode" cloud function. The remaining
 * count lives in App.codeCountdown, which outlives this activity, so a reopened screen resumes it.
 * The invite code can be typed or filled from the QR scanner's "result". Submitting calls the
 * "signUp" cloud function with a LogonCallback holding the phone number and password.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class LogonActivity extends Activity implements View.OnClickListener {

    private EditText inviteCodeInput;
    private EditText phoneInput;
    EditText smsCodeInput;
    Button getCodeButton;
    private EditText passwordInput;
    WaitingDialog loadingDialog;

    /**
     * The number last sent for a code. submitSignUp reads the phone field again instead of using
     * this value.
     */
    private String phoneNumber;

    Handler handler = new LogonCountdownHandler(this);
    Long codePhone;
    /**
     * Set to true in onDestroy and never reset. It is package-private so other classes in this
     * package can read it.
     */
    boolean destroyed = false;

    /**
     * The scanner is the only screen started for a result here, and onActivityResult does not
     * check the request code.
     */
    public static final int REQUEST_SCAN = 1;
    public static final int REQUEST_CODE_DEFAULT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_scan).setOnClickListener(this);
        findViewById(R.id.action_logon).setOnClickListener(this);
        inviteCodeInput = (EditText) findViewById(R.id.et_inviter);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        smsCodeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        getCodeButton = (Button) findViewById(R.id.action_get_code);
        getCodeButton.setOnClickListener(this);
        // After the first session, the saved phone is restored and the handler gets MSG_COUNTDOWN.
        // Otherwise the saved phone is cleared so an old number never appears.
        if (App.codeCountdown > 0) {
            handler.sendEmptyMessage(Constant.MSG_COUNTDOWN);
            phoneInput.setText(CommonPrefs.getString("logonTmpPhone"));
        } else {
            CommonPrefs.saveString("logonTmpPhone", "");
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
                // Disabled before validation so repeated taps do nothing. It is re-enabled only
                // when the number is invalid; nothing in this class enables it again on the valid
                // path.
                getCodeButton.setEnabled(false);
                phoneNumber = phoneInput.getText().toString();
                if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    phoneInput.setError("请输入正确的手机号码");
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    getCodeButton.setEnabled(true);
                } else {
                    // The countdown starts before the cloud call returns, so it runs even if
                    // sending the code fails.
                    handler.sendEmptyMessage(Constant.MSG_COUNTDOWN_BEGIN);
                    requestSmsCode(phoneNumber);
                }
                break;
            case R.id.action_scan:
                startActivityForResult(new Intent(this, MipcaActivityCapture.class), REQUEST_SCAN);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_logon:
                submitSignUp();
                break;
        }
    }

    /**
     * 请求发送短信验证码
     * @param phoneNumber 手机号码
     */
    private void requestSmsCode(String phoneNumber) {
        Map<String, Object> params = new HashMap<>();
        // Type 1 is also the type sent with signUp.
        params.put("type", 1);
        params.put("mobilePhone", phoneNumber);
        //请求后台云函数
        CloudApi.callCloudFunction("requestSmsCode", params, new SmsCodeCallback(this, phoneNumber));
    }

    /**
     * 提交注册
     */
    private void submitSignUp() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String inviteCode = inviteCodeInput.getText().toString();
        // The phone is only checked for being empty here, not with isPhoneNumber. The invite code
        // is not checked at all and may be sent empty.
        if (phoneNumber.isEmpty()) {
            phoneInput.setError("不能为空");
        } else if (smsCode.isEmpty()) {
            smsCodeInput.setError("不能为空");
        } else if (password.isEmpty()) {
            passwordInput.setError("不能为空");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            params.put("userName", phoneNumber);
            params.put("password", password);
            params.put("inviteCode", inviteCode);
            params.put("picName", "default_portrait");
            params.put("smsCode", smsCode);
            // Sends the app's installation id with the new account.
            params.put("installationObjectId", App.installationId);
            loadingDialog.show();
            //注册云函数，提交注册信息
            CloudApi.callCloudFunction("signUp", params, new LogonCallback(this, phoneNumber, password));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued countdown ticks keeps the handler from driving a destroyed screen; the
        // count itself stays in App.codeCountdown for the next instance.
        handler.removeMessages(Constant.MSG_COUNTDOWN);
        destroyed = true;
    }

    /**
     * 二维码扫描
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted, and data is expected to carry the scanned text under
        // "result".
        if (resultCode == RESULT_OK) {
            inviteCodeInput.setText(data.getStringExtra("result"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
