/* Stand-in for the map SDK's initializer: the stand-in map needs no set-up. */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
