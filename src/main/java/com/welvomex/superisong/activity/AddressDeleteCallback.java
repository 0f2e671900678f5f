package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.Constant;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * Removes address from the cached user info once the server confirms, then posts what 1002 to
 * AddressActivity's handler. Failures are posted as MSG_TOAST with the message text.
 */
class AddressDeleteCallback extends FunctionCallback {
    final Address address;
    final AddressActivity activity;

    AddressDeleteCallback(AddressActivity activity, Address address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        Message msg;
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                // The local list changes only on status "0", so a failed delete keeps the address
                // in place.
                App.userInfo.getAddressList().remove(address);
                // 1002: address removed
                msg = activity.handler.obtainMessage(1002);
                activity.handler.sendMessage(msg);
            } else {
                // 3: error message
                msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
