/*
 * Stand-in for the cloud SDK's AVCloud: runs the named cloud function in the in-process server
 * replacement (cloudserver.CloudServer) on params turned into plain maps, lists and values.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import cloudserver.CloudServer;

public final class AVCloud {
    private AVCloud() {
    }

    /** Runs the function later on the main looper and tells the callback there. */
    @SuppressWarnings("unchecked")
    public static <T> void callFunctionInBackground(final String name, Map<String, ?> params,
            final FunctionCallback<T> callback) {
        final Map<String, Object> plain = plainParams(params);
        onMain(() -> {
            Object result;
            try {
                result = CloudServer.call(name, plain);
            } catch (Exception e) {
                if (callback != null) callback.done(null, error(e));
                return;
            }
            if (callback != null) callback.done((T) result, null);
        });
    }

    public static Object callFunction(String name, Map<String, ?> params) throws AVException {
        try {
            return CloudServer.call(name, plainParams(params));
        } catch (Exception e) {
            throw error(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> plainParams(Map<String, ?> params) {
        return (Map<String, Object>) CloudServer.plain(params);
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** A failure as the SDK reports it: its own AVException, or code 1 for a fault in the server. */
    static AVException error(Exception e) {
        if (e instanceof AVException) return (AVException) e;
        Log.w("AVCloud", "cloud function failed", e);
        return new AVException(1, String.valueOf(e));
    }
}
