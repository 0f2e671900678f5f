package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull listener for MessagesActivity's scroll view. a() reloads page 1 and stamps the refresh
 * time.
 */
class MessagesRefreshListener implements XScrollView.a_2 {
	final MessagesActivity activity;

	MessagesRefreshListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a() {
		this.activity.scrollView.setRefreshTime(AppUtils.formatNowShort());
		this.activity.loadPage(1);
	}

	@Override
	public void b() {
		// b() requests the page after pageNo.
		this.activity.loadPage(this.activity.pageNo + 1);
	}
}
