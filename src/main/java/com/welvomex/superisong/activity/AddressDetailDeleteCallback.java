/*
 * Finishes an address delete request on the address detail screen. On status "0" it shows a fixed
 * success toast and closes the screen with the right-slide animation pair. Other statuses toast
 * the reply's msg, and exceptions toast their message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class AddressDetailDeleteCallback extends FunctionCallback {

    final AddressDetailActivity activity;

    AddressDetailDeleteCallback(AddressDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        // Dismissed first so the dialog closes on every outcome: success, server error or
        // exception.
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                AppUtils.showCenteredToast(activity, "删除成功");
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
