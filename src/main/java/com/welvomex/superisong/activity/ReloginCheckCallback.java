/*
 * Receives a login-check cloud reply for ReloginTipActivity. It casts the reply and compares its
 * status but changes no state, and an exception is ignored.
 */
package com.welvomex.superisong.activity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ReloginCheckCallback extends FunctionCallback {
    final ReloginTipActivity activity;

    ReloginCheckCallback(ReloginTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            // The status is only read; nothing is done with it.
            if ("0".equals(result.get("status").toString())) {
            }
        }
    }
}
