/*
 * Finishes a delete of the messages selected in MessageActivity. The selected entries are dropped
 * from the activity's message list only after a status "0" reply, followed by leaving edit mode
 * and refreshing the adapter; on any other reply or an exception the list stays untouched and the
 * message is shown.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;
import java.util.Iterator;

class DeleteMessagesCallback extends FunctionCallback {
	final MessageActivity activity;

	DeleteMessagesCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				// An Iterator is used because removing from the list inside a for-each loop would
				// throw ConcurrentModificationException.
				Iterator<Message> iterator = this.activity.messages.iterator();
				while (iterator.hasNext()) {
					if (iterator.next().isSelected) {
						iterator.remove();
					}
				}
				this.activity.exitEditMode();
				this.activity.messageAdapter.notifyDataSetChanged();
				AppUtils.showCenteredToast(this.activity, "删除成功");
			} else {
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
