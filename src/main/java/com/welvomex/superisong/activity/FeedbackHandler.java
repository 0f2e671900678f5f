/*
 * Shows toasts for FeedbackActivity on this handler's thread. Callbacks post MSG_TOAST messages,
 * and their obj becomes the text through toString.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;

class FeedbackHandler extends Handler {
    final FeedbackActivity activity;
    
    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case Constant.MSG_TOAST:
            AppUtils.showCenteredToast(activity, msg.obj.toString());
            break;
        }
        // Other message codes are not handled here and go on to the base Handler.
        super.handleMessage(msg);
    }
}
