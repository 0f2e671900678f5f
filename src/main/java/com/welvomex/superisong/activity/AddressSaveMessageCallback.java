/*
 * Completes an address save on the address screen. After the loading dialog is dismissed, it posts
 * one of three texts: a fixed success text for status "0", the reply's msg for other statuses, or
 * the exception message when the call failed.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import com.welvomex.superisong.model.Constant;

/**
 * Every outcome is reported as handler MSG_TOAST carrying text, rather than as a direct toast.
 */
class AddressSaveMessageCallback extends FunctionCallback {

    final AddressActivity activity;

    AddressSaveMessageCallback(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                // Unlike the detail-screen save callbacks, this success path neither finishes the
                // activity nor parses any returned data.
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, "保存成功");
                activity.handler.sendMessage(msg);
            } else {
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
    }

}
