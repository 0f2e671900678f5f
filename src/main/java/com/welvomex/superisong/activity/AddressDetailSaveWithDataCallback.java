/*
 * Completes an address save whose reply carries the saved record. On status "0" the data is parsed
 * into an Address, and only when that parse yields an object does it show the success toast and
 * close the screen with the right-slide animation. Other statuses toast msg, and exceptions toast
 * their message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class AddressDetailSaveWithDataCallback extends FunctionCallback {

    final AddressDetailActivity activity;

    AddressDetailSaveWithDataCallback(AddressDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                Address address = JsonUtil.parseObject(JsonUtil.toJson(result.get("data")), Address.class);
                // When the parse gives null, no toast is shown and the screen stays open, although
                // the loading dialog is already gone.
                if (address != null) {
                    AppUtils.showCenteredToast(activity, "保存成功");
                    activity.finish();
                    activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }

}
