/* Stand-in for the cloud SDK's LogInCallback: told the logged-in user or the error. */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
