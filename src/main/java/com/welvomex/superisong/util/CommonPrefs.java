/*
 * Reads and writes strings and longs in the private "common" SharedPreferences file through
 * App.appContext. Writes use commit, so each save is written synchronously before it returns.
 */
package com.welvomex.superisong.util;

import android.content.Context;

import com.welvomex.superisong.App;

public class CommonPrefs {

    public static void saveString(String key, String value) {
        App.appContext.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Returns "" when the key is absent, so "never saved" and "saved as empty" cannot be told
     * apart.
     */
    public static String getString(String key) {
        return App.appContext.getSharedPreferences("common", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void saveLong(String key, long value) {
        App.appContext.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .commit();
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static long getLong(String key) {
        return App.appContext.getSharedPreferences("common", Context.MODE_PRIVATE)
                .getLong(key, 0);
    }
}
