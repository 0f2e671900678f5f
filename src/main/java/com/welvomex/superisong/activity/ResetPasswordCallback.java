/*
 * Handles the password-reset reply for ResetActivity. The loading dialog is dismissed first.
 * Status "0" queues a success message and finishes the activity, any other status queues the
 * server "msg", and an exception queues its message.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Every outcome is sent to timerHandler as MSG_TOAST, so the handler shows the text as a toast.
 */
class ResetPasswordCallback extends FunctionCallback {
    final ResetActivity activity;

    ResetPasswordCallback(ResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            if ("0".equals(result.get("status").toString())) {
                // The toast is queued before finish(), so the handler shows it on a later loop
                // pass, after finish has been called.
                Message msg = activity.timerHandler.obtainMessage(Constant.MSG_TOAST, "重置密码成功，可以用新密码登录了。");
                activity.timerHandler.sendMessage(msg);
                activity.finish();
            } else {
                // The handler calls toString on msg.obj, so the reply must carry a "msg" value.
                Message msg = activity.timerHandler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.timerHandler.sendMessage(msg);
            }
        } else {
            Message msg = activity.timerHandler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.timerHandler.sendMessage(msg);
        }
    }
}
