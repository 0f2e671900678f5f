/* Stand-in for the map SDK's BitmapDescriptor: the drawable resource a marker is drawn with. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Drawable drawable(Context context) {
        return context.getDrawable(resId);
    }
}
