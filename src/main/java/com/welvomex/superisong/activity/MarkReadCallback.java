/*
 * Finishes marking the selected MessageActivity messages through a cloud call. On a status "0"
 * reply each selected message gets view status 2 locally, edit mode ends and the adapter redraws;
 * otherwise nothing changes and the server or exception message is toasted.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class MarkReadCallback extends FunctionCallback {
	final MessageActivity activity;

	MarkReadCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				for (Message message : this.activity.messages) {
					if (message.isSelected && message.getViewStatus() != 2) {
						message.setViewStatus(2);
					}
				}
				this.activity.exitEditMode();
				// The adapter is notified once, after the loop, so the list redraws a single time
				// for all changed messages.
				this.activity.messageAdapter.notifyDataSetChanged();
				AppUtils.showCenteredToast(this.activity, "标记成功");
			} else {
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
