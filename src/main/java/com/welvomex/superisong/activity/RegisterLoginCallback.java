/*
 * Closes the screen owned by a LogonCallback when the LoginCallback completes. It dismisses the
 * loading dialog, posts a toast through the activity's handler and finishes the activity in both
 * outcomes.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.callback.LoginCallback;
import com.welvomex.superisong.model.Constant;

class RegisterLoginCallback implements LoginCallback {

	final LogonCallback host;

	RegisterLoginCallback(LogonCallback host) {
		this.host = host;
	}

	@Override
	public void complete(boolean isSuccess, String msg) {
		host.activity.loadingDialog.dismiss();
		if (isSuccess) {
			Message handlerMsg = host.activity.handler.obtainMessage(Constant.MSG_TOAST, "注册成功");
			host.activity.handler.sendMessage(handlerMsg);
			// Only the success path sets result code 1; otherwise the activity finishes with the
			// default result.
			host.activity.setResult(1);
			host.activity.finish();
		} else {
			Message handlerMsg = host.activity.handler.obtainMessage(Constant.MSG_TOAST, "注册成功");
			host.activity.handler.sendMessage(handlerMsg);
			host.activity.finish();
		}
	}
}
