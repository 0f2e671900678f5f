/*
 * Personal-centre screen: it shows a logged-in or logged-out panel, routes the menu rows to other
 * screens, and runs logout, sharing, update checks and cache clearing. onCreate binds the views
 * and starts a getShareInfo cloud call with CenterShareCallback. onStart syncs the panel and the
 * account rows with App.userInfo each time the screen becomes visible. Logout finishes in
 * LogoutCallback, the update check in CenterUpdateListener and cache clearing in
 * CacheClearListener, and each of them holds this activity.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.umeng.update.UmengUpdateAgent;

/**
 * 个人中心. infoFlipper child 0 is the logged-out panel and child 1 the user's panel; the rows that
 * need an account are shown only while logged in.
 */
public class CenterActivity extends Activity implements View.OnClickListener {

    /**
     * Shown when logout starts; nothing in this class dismisses it.
     */
    WaitingDialog loadingDialog;
    ViewFlipper infoFlipper;
    /**
     * Package-visible like the menu rows below; onStart toggles all of them together.
     */
    View logoutButton;
    View addressMenuItem;
    View passwordMenuItem;
    View phoneMenuItem;
    private TextView usernameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        infoFlipper = (ViewFlipper) findViewById(R.id.vf_info);
        usernameText = (TextView) findViewById(R.id.tv_username);
        logoutButton = findViewById(R.id.action_logout);
        addressMenuItem = findViewById(R.id.action_address);
        passwordMenuItem = findViewById(R.id.action_password);
        phoneMenuItem = findViewById(R.id.action_phone);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_login).setOnClickListener(this);
        findViewById(R.id.action_share).setOnClickListener(this);
        findViewById(R.id.action_update).setOnClickListener(this);
        findViewById(R.id.action_about).setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        addressMenuItem.setOnClickListener(this);
        passwordMenuItem.setOnClickListener(this);
        phoneMenuItem.setOnClickListener(this);
        ((CompoundButton) findViewById(R.id.cb_clear_cache))
                .setOnCheckedChangeListener(new CacheClearListener(this));
        loadingDialog = new WaitingDialog(this);

        // Requested once per creation of the screen, not on each onStart.
        CloudApi.callCloudFunction("getShareInfo", null, new CenterShareCallback(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on return from LoginActivity, so a fresh login shows at once.
        boolean login = App.userInfo.isLogin();
        // GONE rather than INVISIBLE, so the hidden rows take up no space in the layout.
        int visibility = login ? View.VISIBLE : View.GONE;
        infoFlipper.setDisplayedChild(login ? 1 : 0);
        // Set whether or not the user is logged in; while logged out this text sits on the hidden
        // panel.
        usernameText.setText(App.userInfo.getUsername());
        logoutButton.setVisibility(visibility);
        addressMenuItem.setVisibility(visibility);
        passwordMenuItem.setVisibility(visibility);
        phoneMenuItem.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_login:
                open(LoginActivity.class);
                break;
            case R.id.action_logout:
                loadingDialog.show();
                App.userInfo.clearInstallWhenlogOut(new LogoutCallback(this));
                break;
            case R.id.action_address:
                open(AddressActivity.class);
                break;
            case R.id.action_password:
                open(ResetPasswordActivity.class);
                break;
            case R.id.action_phone:
                open(ResetPhoneActivity.class);
                break;
            case R.id.action_about:
                open(AboutActivity.class);
                break;
            case R.id.action_share:
                // If App.shareContent is still null when tapped, only a toast shows and no share
                // sheet opens.
                if (App.shareContent == null) {
                    AppUtils.showCenteredToast(this, "暂无分享内容");
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, App.shareContent.getTitle());
                    // The text is the content, one space, then the URL; content "A" and url "B"
                    // give "A B", and a null part prints as "null".
                    shareIntent.putExtra(Intent.EXTRA_TEXT, App.shareContent.getContent() + " " + App.shareContent.getUrl());
                    // The chooser asks every time which app to share with, instead of using a
                    // remembered default.
                    startActivity(Intent.createChooser(shareIntent, "分享"));
                }
                break;
            case R.id.action_update:
                // Turns off the library's own update popup, so CenterUpdateListener decides what
                // the user sees after forceUpdate checks.
                UmengUpdateAgent.setUpdateAutoPopup(false);
                UmengUpdateAgent.setUpdateListener(new CenterUpdateListener(this));
                UmengUpdateAgent.forceUpdate(this);
                break;
            default:
                break;
        }
    }

    /**
     * Forward navigation with the enter animation pair; the back paths use the reverse pair.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
    }
}
