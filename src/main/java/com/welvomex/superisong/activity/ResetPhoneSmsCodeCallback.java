package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ResponseRequestSmsCode;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Handles the phone-change code request. On success it stores getMobilePhone's value in codePhone,
 * or 0 on a null parse, and focuses the code input.
 */
class ResetPhoneSmsCodeCallback extends FunctionCallback {
    final ResetPhoneActivity activity;

    ResetPhoneSmsCodeCallback(ResetPhoneActivity activity) {
        this.activity = activity;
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
                    activity.codePhone = smsCodeResponse.getMobilePhone();
                } else {
                    activity.codePhone = 0L;
                }
                activity.codeInput.requestFocus();
            } else {
                // A count of 1 ends the running countdown within about two ticks. The failure text
                // is toasted through MSG_TOAST.
                App.codeCountdown = 1;
                Message msg = activity.countdownHandler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.countdownHandler.sendMessage(msg);
            }
        } else {
            App.codeCountdown = 1;
            Message msg = activity.countdownHandler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.countdownHandler.sendMessage(msg);
        }
    }
}
