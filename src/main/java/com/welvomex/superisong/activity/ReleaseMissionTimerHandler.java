/*
 * Drives the release-mission countdown as a one-second loop. Each MSG_COUNTDOWN message updates
 * the display and queues the next message, until the activity's stopped flag is set.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

class ReleaseMissionTimerHandler extends Handler {
    final ReleaseMissionActivity activity;

    ReleaseMissionTimerHandler(ReleaseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == ReleaseMissionActivity.MSG_COUNTDOWN && !activity.stopped) {
            activity.updateCountDown();
            // Re-posting through activity.countDownHandler keeps the loop alive. Once stopped is
            // true, no new message is queued and the loop ends.
            activity.countDownHandler.sendEmptyMessageDelayed(ReleaseMissionActivity.MSG_COUNTDOWN, 1000);
        }
    }
}
