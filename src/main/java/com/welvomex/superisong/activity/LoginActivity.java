/*
 * Signs a user in with a phone number and password. The phone field starts with the last saved
 * user name, read from the "lastUser" preferences. The login button checks that both fields are
 * non-empty, shows a waiting dialog and passes the credentials to App.userInfo.login, with a
 * LoginResultCallback that holds this activity. Other buttons open the sign-up screen for a result
 * or the password-reset screen.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button loginButton;
    WaitingDialog loadingDialog;

    Handler handler = new LoginHandler(this);

    /**
     * Request code used when opening the sign-up screen.
     */
    private static final int REQUEST_LOGON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_goto_logon).setOnClickListener(this);
        findViewById(R.id.action_goto_reset).setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.et_phone);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.action_login);
        loginButton.setOnClickListener(this);

        loadingDialog = new WaitingDialog(this);
        // On first use the stored value is the empty default, so the field starts blank.
        phoneInput.setText(loadLastUser());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_login:
                attemptLogin();
                break;
            case R.id.action_goto_logon:
                Intent intent = new Intent(LoginActivity.this, LogonActivity.class);
                startActivityForResult(intent, REQUEST_LOGON);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
            case R.id.action_goto_reset:
                Intent resetIntent = new Intent(LoginActivity.this, ResetActivity.class);
                startActivity(resetIntent);
                overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }

    }

    /**
     * 注册成功直接返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case REQUEST_LOGON:
                finish();
                break;
        }
    }

    /**
     * 登录提交
     */
    private void attemptLogin() {
        // Only the user name is trimmed; spaces in the password are sent as typed.
        String username = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // Validation stops here before any login call, and the waiting dialog is dismissed in case
        // it is showing.
        if (username.isEmpty()) {
            phoneInput.setError("不能为空");
            loadingDialog.dismiss();
        } else if (password.isEmpty()) {
            passwordInput.setError("不能为空");
            loadingDialog.dismiss();
        } else {
            loadingDialog.show();
            App.userInfo.login(username, password, new LoginResultCallback(this));
        }
    }

    /**
     * 保存登录的用户名
     */
    final void saveLastUser(String userName) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("lastUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Preference file and key share the name "lastUser". commit writes synchronously, so the
        // value is stored before the next call.
        editor.putString("lastUser", userName).commit();
    }

    /**
     * 取出保存的上次登录用户
     */
    private String loadLastUser() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("lastUser", Context.MODE_PRIVATE);
        return sharedPreferences.getString("lastUser", "");
    }

}
