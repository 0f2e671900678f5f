/*
 * Applies the reply to an order update from ReleaseMissionActivity. After the held order is
 * patched, showReleaseResult redraws the result view. A non-zero status toasts the server "msg",
 * and an exception toasts its message. The loading dialog is dismissed last on every path.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * On success, copies the new updatedAt, tip and delivery time into the held order and restarts the
 * countdown from updatedAt with App.taskOrderTime seconds.
 */
class ReleaseMissionUpdateCallback extends FunctionCallback {
    final ReleaseMissionActivity activity;

    ReleaseMissionUpdateCallback(ReleaseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object avObject, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) avObject;
            if ("0".equals(result.get("status").toString())) {
                HashMap<String, Object> order = (HashMap<String, Object>) result.get("data");
                // Only updatedAt is taken from the reply; the tip and delivery time are the values
                // the activity already holds. activity.order must be non-null here.
                activity.order.setUpdatedAt(order.get("updatedAt").toString());
                activity.order.setTip(activity.tip);
                // Concatenating with "" turns the delivery time into a String; for example, 30
                // becomes "30".
                activity.order.setDeliveryTime("" + activity.deliveryTime);
                // startTime is derived from the updatedAt set just above, so these two steps must
                // stay in this order.
                activity.startTime = AppUtils.toDeviceMillis(activity.order.getUpdatedAt());
                activity.remainingSeconds = App.taskOrderTime;
                activity.showReleaseResult();
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
        activity.loadingDialog.dismiss();
    }
}
