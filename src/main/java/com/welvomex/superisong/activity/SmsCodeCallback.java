/*
 * Handles the reply to a verification code request for the phone given at construction. On status
 * "0" it keeps the mobile number from the reply in activity.codePhone, moves focus to the code
 * input and saves the phone under "logonTmpPhone". On failure it toasts the reason and shortens
 * the shared countdown.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ResponseRequestSmsCode;
import com.welvomex.superisong.util.CommonPrefs;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class SmsCodeCallback extends FunctionCallback<Object> {
    final LogonActivity activity;
    final String phone;
    
    SmsCodeCallback(LogonActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }
    
    public void done(Object response, AVException ex) {
        if (ex == null) {
            HashMap map = (HashMap) response;
            if ("0".equals(map.get("status").toString())) {
                String jsonData = JsonUtil.toJson(map.get("data"));
                ResponseRequestSmsCode resp = JsonUtil.parseObject(jsonData, 
                        ResponseRequestSmsCode.class);
                // A reply without parsable data resets codePhone to 0.
                if (resp != null) {
                    activity.codePhone = resp.getMobilePhone();
                } else {
                    activity.codePhone = 0L;
                }
                
                activity.smsCodeInput.requestFocus();
                CommonPrefs.saveString("logonTmpPhone", phone);
            } else {
                // If a tick chain is running, the next MSG_COUNTDOWN lowers 1 to 0 and queues one
                // more tick, which enables the button. The button then returns about two seconds
                // after the failure, not after the full countdown.
                App.codeCountdown = 1;
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            App.codeCountdown = 1;
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, ex.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
