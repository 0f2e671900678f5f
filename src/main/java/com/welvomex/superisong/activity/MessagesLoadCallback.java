/*
 * Builds MessagesActivity's scroll-view list from a paged cloud reply by adding one
 * MessageListItem view per message to contentLayout. The callback carries the requested page
 * itself: page 1 stops the refresh and removes all existing views, later pages stop the load-more.
 * Every failure, including an unparsable list, sets the activity's pageNo to page minus one, so a
 * later load-more repeats the page that failed.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.customview.MessageListItem;
import com.welvomex.superisong.model.Message;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class MessagesLoadCallback extends FunctionCallback {
	final MessagesActivity activity;
	final int page;

	MessagesLoadCallback(MessagesActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void done(Object object, AVException error) {
		if (this.page == 1) {
			this.activity.scrollView.stopRefresh();
			this.activity.contentLayout.removeAllViews();
		} else {
			this.activity.scrollView.stopLoadMore();
		}
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				ArrayList<Message> messages = JsonUtil.parseList(
						JsonUtil.toJson(result.get("data")), Message.class);
				if (messages != null) {
					for (Message message : messages) {
						this.activity.contentLayout
								.addView(new MessageListItem(this.activity, message));
					}
					// Load-more stays enabled only for a full page; for example with pageSize 10,
					// a reply of 7 messages disables it and, beyond page 1, tells the user there
					// are no more messages.
					if (messages.size() >= this.activity.pageSize) {
						this.activity.scrollView.setPullLoadEnable(true);
					} else {
						this.activity.scrollView.setPullLoadEnable(false);
						if (this.page > 1) {
							AppUtils.showCenteredToast(this.activity, "没有更多消息了");
						}
					}
				} else {
					this.activity.pageNo = this.page - 1;
					AppUtils.showCenteredToast(this.activity, "获取消息列表错误");
				}
			} else {
				this.activity.pageNo = this.page - 1;
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			this.activity.pageNo = this.page - 1;
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
