/*
 * Checks the old password for ResetPhoneActivity by the result of a login. A returned user with no
 * error moves pageFlipper to its next page; otherwise the old-password field shows an error.
 */
package com.welvomex.superisong.activity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

class ResetPhoneLoginCallback extends LogInCallback<AVUser> {
    final ResetPhoneActivity activity;

    ResetPhoneLoginCallback(ResetPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVUser avUser, AVException e) {
        activity.loadingDialog.dismiss();
        // Both checks are needed, because a null user without an exception also counts as a
        // failure.
        if (e == null && avUser != null) {
            activity.pageFlipper.showNext();
        } else {
            activity.oldPasswordInput.setError("密码不正确");
        }
    }
}
