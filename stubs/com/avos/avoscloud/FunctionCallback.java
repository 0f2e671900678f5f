/* Stand-in for the cloud SDK's FunctionCallback: told the reply of a cloud function or its error. */
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
    public abstract void done(T object, AVException e);
}
