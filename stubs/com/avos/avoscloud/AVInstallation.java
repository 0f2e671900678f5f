/*
 * Stand-in for the cloud SDK's AVInstallation: this device's registration with the in-process
 * server replacement, which hands out its objectId (cloudserver.AccountFunctions).
 */
package com.avos.avoscloud;

import cloudserver.AccountFunctions;

public class AVInstallation {
    /** Cleared by AVOSCloud.initialize, so each start registers anew. */
    static AVInstallation current;

    private String objectId;

    public static AVInstallation getCurrentInstallation() {
        if (current == null) current = new AVInstallation();
        return current;
    }

    /** Registers the installation (again, under its id if it has one) and keeps the id given. */
    public void saveInBackground(final SaveCallback callback) {
        AVCloud.onMain(() -> {
            AVException error = null;
            try {
                objectId = AccountFunctions.registerInstallation(objectId);
            } catch (Exception e) {
                error = AVCloud.error(e);
            }
            if (callback != null) callback.done(error);
        });
    }

    public String getObjectId() {
        return objectId;
    }
}
