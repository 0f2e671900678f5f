/*
 * Handles the reply to requesting a password-reset code in ResetActivity. On success it parses
 * "data" and moves focus to the code field. On a non-zero status or an exception, it sets
 * App.codeCountdown to 1 and toasts the failure through timerHandler.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ResponseRequestSmsCode;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CommonPrefs;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Handles the reset-password code request. On success it stores getMobilePhone's value in
 * codePhone and saves phone under "resetTmpPhone".
 */
class ResetSmsCodeCallback extends FunctionCallback {
    final ResetActivity activity;
    /**
     * The number the request was made for, given at construction and saved unchanged on success.
     */
    final String phone;

    ResetSmsCodeCallback(ResetActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            if ("0".equals(result.get("status").toString())) {
                ResponseRequestSmsCode smsCodeResponse =
                        JsonUtil.parseObject(JsonUtil.toJson(result.get("data")),
                                ResponseRequestSmsCode.class);
                if (smsCodeResponse != null) {
                    // codePhone is taken from the reply, not from phone.
                    activity.codePhone = smsCodeResponse.getMobilePhone();
                } else {
                    // A null parse leaves codePhone at 0.
                    activity.codePhone = 0L;
                }
                activity.codeEdit.requestFocus();
                // The typed number is persisted only on a success status.
                CommonPrefs.saveString("resetTmpPhone", phone);
            } else {
                // With the count at 1, ResetCountdownHandler's next tick lowers it to 0 and
                // re-posts. The tick after that finds 0 and re-enables the button, so the button
                // frees within about two seconds.
                App.codeCountdown = 1;
                // The failure text goes through the handler as MSG_TOAST, which toasts msg.obj.
                Message msg = activity.timerHandler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.timerHandler.sendMessage(msg);
            }
        } else {
            // A failed call takes the same shortcut as a non-zero status.
            App.codeCountdown = 1;
            Message msg = activity.timerHandler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.timerHandler.sendMessage(msg);
        }
    }
}
