/*
 * Records the outcome of saving the current AVInstallation. On success it sets
 * App.installationSynced, copies the installation's object id into App.installationId and has
 * ErrorActivity save it. On failure only the synced flag is cleared.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.SaveCallback;

class InstallationSaveCallback extends SaveCallback {
    final ErrorActivity activity;
    
    InstallationSaveCallback(ErrorActivity activity) {
        this.activity = activity;
    }
    
    public void done(AVException ex) {
        if (ex == null) {
            App.installationSynced = true;
            App.installationId = AVInstallation.getCurrentInstallation().getObjectId();
            activity.saveInstallationId(App.installationId);
        } else {
            App.installationSynced = false;
        }
    }
}
