/*
 * Handles one push message and returns a boolean result.
 */
package com.welvomex.superisong.callback;

import com.welvomex.superisong.model.PushMessage;

public interface HandlePushMessageCallback {

    boolean onHandlePushMessage(PushMessage msg);
}
