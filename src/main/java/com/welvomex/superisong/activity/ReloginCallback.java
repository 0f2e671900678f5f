/*
 * Handles the re-login reply for ReloginTipActivity. On status "0" it calls verifyLogin and
 * finishes, then opens MainActivity only when App.pushCallback is null. Any other status, and any
 * exception, shows the same login-failed toast. The loading dialog is dismissed before branching.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ReloginCallback extends FunctionCallback {
    final ReloginTipActivity activity;

    ReloginCallback(ReloginTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object resultJson, AVException e) {
        activity.loadingDialog.dismiss();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) resultJson;
            if ("0".equals(result.get("status").toString())) {
                activity.verifyLogin();
                activity.finish();
                // With App.pushCallback set, the screen only finishes and no MainActivity is
                // started.
                if (App.pushCallback == null) {
                    Intent homeIntent = new Intent(activity, MainActivity.class);
                    activity.startActivity(homeIntent);
                    activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                }
            } else {
                AppUtils.showCenteredToast(activity, "登录失败，请退出后重新登录");
            }
        } else {
            AppUtils.showCenteredToast(activity, "登录失败，请退出后重新登录");
        }
    }
}
