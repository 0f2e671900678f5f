/* Stand-in for the cloud SDK's push service: no push server exists here, so no message ever arrives. */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public final class PushService {
    private PushService() {
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> activity) {
    }
}
