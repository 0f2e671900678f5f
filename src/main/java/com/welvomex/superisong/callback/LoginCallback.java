/*
 * Reports a login outcome as a success flag plus an info string.
 */
package com.welvomex.superisong.callback;

public interface LoginCallback {

    void complete(boolean isSuccess, String info);
}
