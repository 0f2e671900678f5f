/*
 * Fills MessageActivity's pull-to-refresh list from a paged cloud reply. The activity's pageNo
 * decides the mode: page 1 stops the refresh and empties the list, later pages stop the load-more;
 * parsed messages are then appended and the adapter refreshed. Any failure rolls pageNo back by
 * one, so the next load-more asks for the same page again.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class MessageLoadCallback extends FunctionCallback {
	final MessageActivity activity;

	MessageLoadCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		if (this.activity.pageNo == 1) {
			this.activity.listView.stopRefresh();
			this.activity.messages.clear();
		} else {
			this.activity.listView.stopLoadMore();
		}
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				ArrayList<Message> messages = JsonUtil.parseList(
						JsonUtil.toJson(result.get("data")), Message.class);
				if (messages != null && messages.size() > 0) {
					this.activity.messages.addAll(messages);
					this.activity.messageAdapter.notifyDataSetChanged();
					// A full page, at least pageSize items, re-enables load-more; a shorter
					// non-empty page leaves the setting as it was.
					if (messages.size() >= this.activity.pageSize) {
						this.activity.listView.setPullLoadEnable(true);
					}
				} else {
					AppUtils.showCenteredToast(this.activity, "没有更多消息了");
					this.activity.listView.setPullLoadEnable(false);
				}
			} else {
				this.activity.pageNo--;
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			this.activity.pageNo--;
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
