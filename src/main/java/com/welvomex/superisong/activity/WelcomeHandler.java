/*
 * Handles navigation off the welcome screen through handler messages. Message 1002 opens
 * MainActivity unless the screen is already finishing. MSG_ENTER_MAIN either, on a new version,
 * hides the welcome image and saves the version code, or opens MainActivity with the launch action
 * extras and closes the welcome screen.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvomex.superisong.R;

class WelcomeHandler extends Handler {

    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                if (!activity.isFinishing()) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case WelcomeActivity.MSG_ENTER_MAIN:
                // On a new version this message starts no activity and keeps the welcome screen
                // open. From this handler, only message 1002 then opens MainActivity.
                if (activity.isNewVersion()) {
                    activity.findViewById(R.id.iv_welcome).setVisibility(View.GONE);
                    activity.saveVersionCode();
                } else {
                    Intent intent = new Intent(activity, MainActivity.class);
                    if (activity.launchAction == 1) {
                        intent.putExtra("action", 1).putExtra("orderId", activity.getIntent().getStringExtra("orderId"));
                    } else if (activity.launchAction == 2) {
                        intent.putExtra("action", 2);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
        }
        super.handleMessage(msg);
    }
}
