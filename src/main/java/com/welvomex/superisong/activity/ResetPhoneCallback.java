/*
 * Handles the reply to changing the phone number in ResetPhoneActivity. The loading dialog is
 * dismissed first. Status "0" logs the AVUser out, marks App.userInfo as logged out, queues a
 * toast and finishes. Other statuses queue the server "msg", and exceptions queue their message.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * All outcomes are reported through countdownHandler as MSG_TOAST toasts.
 */
class ResetPhoneCallback extends FunctionCallback {
    final ResetPhoneActivity activity;

    ResetPhoneCallback(ResetPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            if ("0".equals(result.get("status").toString())) {
                // Both the SDK session and the login flag in App.userInfo are cleared, so neither
                // one still reports a login.
                AVUser.logOut();
                App.userInfo.setLogin(false);
                Message msg = activity.countdownHandler.obtainMessage(Constant.MSG_TOAST, "重置密码成功，可以用新密码登录了。");
                activity.countdownHandler.sendMessage(msg);
                // The success toast was queued first, so the countdown handler shows it after
                // finish() has run.
                activity.finish();
            } else {
                Message msg = activity.countdownHandler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.countdownHandler.sendMessage(msg);
            }
        } else {
            Message msg = activity.countdownHandler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.countdownHandler.sendMessage(msg);
        }
    }
}
