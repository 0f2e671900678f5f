/*
 * Loads a single address for the address screen and passes the outcome to that screen's handler
 * instead of touching views itself, so the screen's handleMessage decides how to present it. The
 * loading dialog is dismissed before any branch runs.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

/**
 * On success posts message 1001 with the Address. Failures post MSG_TOAST with the text.
 */
class AddressFetchCallback extends FunctionCallback {

    final AddressActivity activity;

    AddressFetchCallback(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                Address address = JsonUtil.parseObject(JsonUtil.toJson(result.get("data")), Address.class);
                // A null parse on status "0" posts nothing, so the screen receives neither the
                // address nor a toast.
                if (address != null) {
                    Message msg = activity.handler.obtainMessage(1001, address);
                    activity.handler.sendMessage(msg);
                }
            } else {
                // The msg value is passed as-is, not through toString, so the handler receives
                // whatever object type the reply map held.
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
    }

}
