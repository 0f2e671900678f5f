package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XListView;

/**
 * Pull-list listener for MessageActivity. a() reloads from page 1 and stamps the refresh time.
 */
class MessageRefreshListener implements XListView.a_2 {
	final MessageActivity activity;

	MessageRefreshListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		this.activity.listView.setRefreshTime(AppUtils.formatNowShort());
		this.activity.loadPage(1);
	}

	@Override
	public void b() {
		// b() asks for the page after the current pageNo.
		this.activity.loadPage(this.activity.pageNo + 1);
	}
}
