/*
 * Handles the reply to the password-change cloud call made by ResetPasswordActivity. On status "0"
 * it clears the three password fields, shows a success toast and closes the screen with a
 * slide-right animation. Any other status, and any exception, shows the same wrong-old-password
 * toast.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ChangePasswordCallback extends FunctionCallback {
    final ResetPasswordActivity activity;

    ChangePasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        // The dialog is dismissed before branching, so it closes on every outcome.
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            // The reply map must hold a "status" key, because toString is called on its value.
            if ("0".equals(result.get("status").toString())) {
                activity.oldPasswordInput.setText("");
                activity.newPasswordInput.setText("");
                activity.confirmPasswordInput.setText("");
                AppUtils.showCenteredToast(activity, "密码修改成功");
                activity.finish();
                // The exit animation is set right after finish() so that it applies to this close.
                activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
            } else {
                AppUtils.showCenteredToast(activity, "原密码错误");
            }
        } else {
            AppUtils.showCenteredToast(activity, "原密码错误");
        }
    }
}
