/*
 * Finishes a login attempt for LoginActivity. On success it checks the current cloud user's
 * "disabled" field. A disabled account is marked logged out in App.userInfo and gets an info
 * dialog. Any other account gets a success toast and closes the screen. A failure toasts the
 * message it was given.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.callback.LoginCallback;
import com.welvomex.superisong.dialog.InfoDialog;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.UserInfo;
import com.avos.avoscloud.AVUser;

class LoginResultCallback implements LoginCallback {
    final LoginActivity activity;
    
    LoginResultCallback(LoginActivity activity) {
        this.activity = activity;
    }
    
    public void complete(boolean success, String message) {
        activity.loadingDialog.dismiss();
        if (success) {
            // Saved before the disabled check, so the name of a disabled account is stored too.
            activity.saveLastUser(App.userInfo.getUsername());
            AVUser user = AVUser.getCurrentUser();
            if (user.getInt("disabled") == UserInfo.DISABLED) {
                App.userInfo.setLogin(false);
                InfoDialog dialog = new InfoDialog(activity, "提示", 
                        "账号已被禁用，请联系客服。", "确定", null);
                dialog.show();
            } else {
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, "登录成功");
                activity.handler.sendMessage(msg);
                activity.finish();
            }
        } else {
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, message);
            activity.handler.sendMessage(msg);
        }
    }
}
