/* Stand-in for the cloud SDK's RefreshCallback: told when a user's record has been fetched again. */
package com.avos.avoscloud;

public abstract class RefreshCallback<T extends AVUser> {
    public abstract void done(T object, AVException e);
}
