/*
 * Shows toasts for LoginActivity on this handler's thread, taking the text from the obj of each
 * MSG_TOAST message. Other codes go straight to the base Handler.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;

class LoginHandler extends Handler {
    final LoginActivity activity;
    
    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case Constant.MSG_TOAST:
            AppUtils.showCenteredToast(activity, msg.obj.toString());
            break;
        }
        super.handleMessage(msg);
    }
}
