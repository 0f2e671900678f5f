/*
 * Stand-in for the cloud SDK's entry point. initialize starts the in-process server replacement
 * (cloudserver.CloudServer) afresh from its seed data and forgets the logged-in user and the
 * installation id, so each start of the app, and each test, begins from the same records.
 */
package com.avos.avoscloud;

import android.content.Context;

import cloudserver.CloudServer;

public final class AVOSCloud {
    private AVOSCloud() {
    }

    public static void initialize(Context context, String appId, String appKey) {
        CloudServer.reset();
        AVUser.logOut();
        AVInstallation.current = null;
    }
}
