package com.welvomex.superisong.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Empties the app's cache folders (the image cache among them), the pictures held in memory
     * and the extra paths given.
     */
    public static void clearAll(Context context, String[] paths) {
        BitmapMemoryCache.getInstance().evictAll();
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        for (String path : paths) {
            deleteContents(new File(path));
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
