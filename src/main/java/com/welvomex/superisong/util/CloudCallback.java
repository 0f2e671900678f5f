/*
 * Wraps a caller's FunctionCallback so shared failures are handled in one place. The listed SDK
 * error codes show a toast and stop, and code 211 also logs the user out. Successful responses are
 * checked for relogin, version and invalid-installation statuses; anything else is passed to the
 * delegate unchanged.
 */
package com.welvomex.superisong.util;

import android.content.Intent;

import com.welvomex.superisong.App;
import com.welvomex.superisong.activity.ReloginTipActivity;
import com.welvomex.superisong.model.Constant;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

final class CloudCallback extends FunctionCallback {

    /**
     * Receives every result not stopped here, including error codes not listed in the switch.
     */
    final FunctionCallback delegate;

    CloudCallback(FunctionCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void done(Object o, AVException err) {
        if (err != null) {
            // Each listed code returns, so the delegate gets no done call and any waiting UI must
            // not rely on one.
            switch (err.getCode()) {
                case 0:
                case 124:
                    AppUtils.showCenteredToast(App.appContext, "网络连接不畅，请保持网络畅通");
                    return;
                case 1:
                    AppUtils.showCenteredToast(App.appContext, "网络连接不畅，请稍后再试");
                    return;
                case Constant.ERROR_CODE_NOT_FIND_USER:
                    AppUtils.showCenteredToast(App.appContext, "网络连接不畅，请重试");
                    AVUser.logOut();
                    return;
                case 502:
                    AppUtils.showCenteredToast(App.appContext, "服务器维护中，请稍后再试");
                    return;
                case 107:
                    AppUtils.showCenteredToast(App.appContext, "服务器返回错误");
                    return;
            }
        }
        if (err == null) {
            // Assumes the result is a HashMap that holds a "status" entry; with the relogin
            // status, a "msg" entry is read too.
            HashMap<String, Object> map = (HashMap<String, Object>) o;
            String status = map.get("status").toString();

            if(CloudApi.STATUS_RELOGIN_REQUIRED.equals(status)){
                Intent intent = new Intent(App.appContext, ReloginTipActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tips", map.get("msg").toString());
                App.appContext.startActivity(intent);
                return;
            }else if (CloudApi.STATUS_VERSION_TOO_LOW.equals(status)){
                AppUtils.showCenteredToast(App.appContext, "当前版本太低了，请先升级");
                return;
            }else if(CloudApi.STATUS_INSTALLATION_INVALID.equals(status)){
                // re-register the installation and store its new id
                AVInstallation.getCurrentInstallation().saveInBackground(new InstallationSaveCallback(this));
                return;
            }

        }
        // Reached on success with any other status, and on errors with codes outside the switch,
        // where err is non-null.
        delegate.done(o, err);
    }
}
