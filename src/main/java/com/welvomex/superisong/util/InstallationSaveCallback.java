/*
 * Runs after CloudCallback asks for the current AVInstallation to be saved again. On success, it
 * stores the new installation id in App and in the "lastUser" preferences.
 */
package com.welvomex.superisong.util;

import android.content.Context;

import com.welvomex.superisong.App;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationSaveCallback extends SaveCallback {

    final CloudCallback cloudCallback;
    InstallationSaveCallback(CloudCallback cloudCallback) {
        this.cloudCallback = cloudCallback;
    }

    @Override
    public void done(AVException e) {
        // The toast asks for a retry either way; only a saved installation's id is stored.
        AppUtils.showCenteredToast(App.appContext, "网络连接中断，请重试");
        if (e == null) {
            // Updates the in-memory id first, so later callCloudFunction calls send it as
            // localToken even before the commit below.
            App.installationId = AVInstallation.getCurrentInstallation().getObjectId();
            App.appContext.getSharedPreferences("lastUser", Context.MODE_PRIVATE).edit()
                    .putString("installationId", App.installationId)
                    .commit();
        }
    }
}
