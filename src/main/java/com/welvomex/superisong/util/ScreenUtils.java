package com.welvomex.superisong.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the view's height to width * h / w. Before the first layout the screen width stands in
     * for the view's width.
     */
    public static void setAspectRatio(View view, int w, int h) {
        int width = view.getWidth() > 0 ? view.getWidth() : getScreenWidth(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = width * h / w;
        view.setLayoutParams(params);
    }
}
