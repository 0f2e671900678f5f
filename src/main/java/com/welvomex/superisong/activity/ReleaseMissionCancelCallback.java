/*
 * Handles the reply to cancelling a released order in ReleaseMissionActivity. On status "0" it
 * closes both the cancel dialog and the screen. Otherwise it toasts the server's "msg" text or the
 * exception message and leaves the screen open.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ReleaseMissionCancelCallback extends FunctionCallback {
    final ReleaseMissionActivity activity;

    ReleaseMissionCancelCallback(ReleaseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object avObject, AVException e) {
        // The loading dialog closes first on every path.
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) avObject;
            if ("0".equals(result.get("status").toString())) {
                // The cancel dialog is dismissed only on success; on failure it stays up.
                activity.cancelDialog.dismiss();
                AppUtils.showCenteredToast(activity, "订单已取消");
                activity.finish();
                activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
