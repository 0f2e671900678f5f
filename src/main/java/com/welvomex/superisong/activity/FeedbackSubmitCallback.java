/*
 * Handles the reply to a feedback submission and toasts the outcome through the activity's
 * handler. On status "0" it also empties the input box and reloads page 1 so the list is rebuilt.
 * On failure the typed text stays, so it can be sent again.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import com.welvomex.superisong.model.Constant;

class FeedbackSubmitCallback extends FunctionCallback<Object> {
    final FeedbackActivity activity;
    
    FeedbackSubmitCallback(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    public void done(Object response, AVException ex) {
        // Dismissed before any check, so the dialog closes on every outcome, an exception
        // included.
        activity.loadingDialog.dismiss();
        if (ex == null) {
            HashMap result = (HashMap) response;
            if ("0".equals(result.get("status").toString())) {
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, "提交成功");
                activity.handler.sendMessage(msg);
                
                activity.contentEdit.setText("");
                activity.loadFeedbackPage(1);
            } else {
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, ex.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
