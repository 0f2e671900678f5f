/*
 * Stand-in for the cloud SDK's AVUser: the logged-in user, checked against and refreshed from the
 * user records of the in-process server replacement (cloudserver.AccountFunctions).
 */
package com.avos.avoscloud;

import java.util.Map;

import cloudserver.AccountFunctions;

public class AVUser {
    private static AVUser current;

    private Map<String, Object> record;

    AVUser(Map<String, Object> record) {
        this.record = record;
    }

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
    }

    /** Checks the name and password; on success the user becomes the current one. */
    public static void logInInBackground(final String username, final String password,
            final LogInCallback<AVUser> callback) {
        AVCloud.onMain(() -> {
            AVUser user;
            try {
                user = new AVUser(AccountFunctions.logIn(username, password));
            } catch (Exception e) {
                callback.done(null, AVCloud.error(e));
                return;
            }
            current = user;
            callback.done(user, null);
        });
    }

    /** Fetches this user's record again; the callback may be null. */
    public void refreshInBackground(final RefreshCallback<AVUser> callback) {
        AVCloud.onMain(() -> {
            AVException error = null;
            try {
                record = AccountFunctions.user(getObjectId());
            } catch (Exception e) {
                error = AVCloud.error(e);
            }
            if (callback != null) callback.done(error == null ? AVUser.this : null, error);
        });
    }

    /** The record's number under the key, 0 when it has none. */
    public int getInt(String key) {
        Object value = record.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getUsername() {
        return (String) record.get("username");
    }

    public String getObjectId() {
        return (String) record.get("objectId");
    }
}
