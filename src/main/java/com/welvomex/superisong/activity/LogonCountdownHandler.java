/*
 * Drives LogonActivity's code button and its toasts. MSG_COUNTDOWN_BEGIN loads App.codeCountdown
 * with CODE_COUNTDOWN_LIMIT, disables the button and queues a tick. Each MSG_COUNTDOWN lowers the
 * count by one, shows it on the button and queues the next tick one second later. When a tick
 * finds the count at 0, the button is enabled again.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;

class LogonCountdownHandler extends Handler {
    final LogonActivity activity;
    
    LogonCountdownHandler(LogonActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case Constant.MSG_COUNTDOWN:
            // The count lives in App. Ticks stop when the activity is destroyed, and a reopened
            // screen carries on from it.
            if (App.codeCountdown > 0) {
                --App.codeCountdown;
                // Only the button updates are skipped for a destroyed activity. The count still
                // falls and the next tick is still queued.
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(false);
                    activity.getCodeButton.setText(App.codeCountdown + "秒");
                }
                activity.handler.sendEmptyMessageDelayed(Constant.MSG_COUNTDOWN, 1000);
            } else {
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                }
            }
            break;
        case Constant.MSG_COUNTDOWN_BEGIN:
            App.codeCountdown = Constant.CODE_COUNTDOWN_LIMIT;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(App.codeCountdown + "秒");
            activity.handler.sendEmptyMessageDelayed(Constant.MSG_COUNTDOWN, 1000);
            break;
        case Constant.MSG_TOAST:
            AppUtils.showCenteredToast(activity, msg.obj.toString());
            break;
        }
        super.handleMessage(msg);
    }
}
