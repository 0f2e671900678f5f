/*
 * Handles the reply to the single-message view update sent by MessageItemClickListener, which has
 * already set the status locally, so a status "0" reply only redraws the list through the
 * listener's activity, while failures show a toast and leave the local status as set.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class MarkViewedCallback extends FunctionCallback {
	final MessageItemClickListener listener;

	MarkViewedCallback(MessageItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void done(Object response, AVException error) {
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) response;
			if ("0".equals(result.get("status").toString())) {
				this.listener.activity.messageAdapter.notifyDataSetChanged();
			} else {
				AppUtils.showCenteredToast(this.listener.activity, result
						.get("msg").toString());
			}
		} else {
			AppUtils.showCenteredToast(this.listener.activity,
					error.getMessage());
		}
	}
}
