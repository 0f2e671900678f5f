/*
 * Tells the user, with text from the intent extra "tips", that their login needs attention, and
 * offers two choices. The negative button logs out of AVUser, marks the local user as logged out
 * and opens LoginActivity with the "relogin" flag. The confirm button sends this device's
 * installation id for the user through updateUserInstallationIdByUserId, handled by
 * ReloginCallback. verifyLogin checks the user through verifyLoginUser. The back key is consumed,
 * so one of the two buttons must be used.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVUser;

import java.util.HashMap;
import java.util.Map;

public class ReloginTipActivity extends Activity implements View.OnClickListener{
    WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relogin_tip);
        String tips = getIntent().getStringExtra("tips");
        loadingDialog = new WaitingDialog(this);
        ((TextView)findViewById(R.id.tv_tips)).setText(tips);
        findViewById(R.id.action_negative).setOnClickListener(this);
        findViewById(R.id.action_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_negative:
                AVUser.logOut();
                // The local flag is cleared along with the AVUser session, so the app's own state
                // also shows the user as logged out.
                App.userInfo.setLogin(false);
                finish();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
                break;
            case R.id.action_confirm:
                updateInstallationId();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back keeps the user on this screen until a choice is made.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    public void updateInstallationId(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("installationObjectId", App.installationId);
        // The loading dialog is shown before the call; this class never hides it.
        loadingDialog.show();
        CloudApi.callCloudFunction("updateUserInstallationIdByUserId", params, new ReloginCallback(this));
    }

    /**
     * Unlike updateInstallationId, this shows no loading dialog and sends only the user id.
     */
    public void verifyLogin(){
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        CloudApi.callCloudFunction("verifyLoginUser", params, new ReloginCheckCallback(this));
    }
}
