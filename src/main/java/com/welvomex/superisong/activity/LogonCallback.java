/*
 * Handles the reply to LogonActivity's cloud function call. If the status is "0" and the data
 * parses as UserInfo, it logs in with the username and password this callback was built with and
 * hands itself to RegisterLoginCallback. Every other outcome toasts the server's msg or the
 * exception text through the activity's handler.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class LogonCallback extends FunctionCallback<Object> {
    final LogonActivity activity;
    /**
     * Stored at construction so the follow-up login uses the same credentials the form sent.
     */
    final String username;
    final String password;
    
    LogonCallback(LogonActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }
    
    public void done(Object response, AVException ex) {
        // Dismissed first, so the loading dialog closes on every path.
        activity.loadingDialog.dismiss();
        if (ex == null) {
            HashMap map = (HashMap) response;
            if ("0".equals(map.get("status").toString())) {
                String jsonData = JsonUtil.toJson(map.get("data"));
                // The parsed UserInfo is only checked for null; the login call reads nothing from
                // it.
                UserInfo userInfo = JsonUtil.parseObject(jsonData, UserInfo.class);
                if (userInfo != null) {
                    App.userInfo.login(username, password, 
                            new RegisterLoginCallback(this));
                } else {
                    Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
                    activity.handler.sendMessage(msg);
                }
            } else {
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, ex.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
