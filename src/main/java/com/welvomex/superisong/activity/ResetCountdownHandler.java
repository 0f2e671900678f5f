package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;

/**
 * Verification-code countdown for ResetActivity. The count lives in the shared App.codeCountdown.
 * what 1 is a tick, 0 starts the count and 3 toasts msg.obj.
 */
class ResetCountdownHandler extends Handler {
    final ResetActivity activity;

    ResetCountdownHandler(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == Constant.MSG_COUNTDOWN) {
            // Counts down to 0, then re-enables the button. Ticks stop when the activity is
            // destroyed; a reopened screen carries on from the shared count.
            if (App.codeCountdown > 0) {
                App.codeCountdown--;
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(false);
                    activity.getCodeButton.setText(App.codeCountdown + "秒");
                }
                activity.timerHandler.sendEmptyMessageDelayed(Constant.MSG_COUNTDOWN, 1000);
            } else {
                if (!activity.destroyed) {
                    activity.getCodeButton.setEnabled(true);
                    activity.getCodeButton.setText("获取验证码");
                }
            }
        } else if (msg.what == Constant.MSG_COUNTDOWN_BEGIN) {
            // The button reads "90秒", then one less each second.
            App.codeCountdown = Constant.CODE_COUNTDOWN_LIMIT;
            activity.getCodeButton.setEnabled(false);
            activity.getCodeButton.setText(App.codeCountdown + "秒");
            activity.timerHandler.sendEmptyMessageDelayed(Constant.MSG_COUNTDOWN, 1000);
        } else if (msg.what == Constant.MSG_TOAST) {
            AppUtils.showCenteredToast(activity, msg.obj.toString());
        }
        super.handleMessage(msg);
    }
}
