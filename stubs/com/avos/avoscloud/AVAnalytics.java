/* Stand-in for the cloud SDK's analytics: there is no analytics service here, so nothing is recorded. */
package com.avos.avoscloud;

import android.content.Context;

public final class AVAnalytics {
    private AVAnalytics() {
    }

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
