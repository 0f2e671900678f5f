package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull listener for MessagesActivity's scroll view. onRefresh() reloads page 1 and stamps the refresh
 * time.
 */
class MessagesRefreshListener implements XScrollView.IXScrollViewListener {
	final MessagesActivity activity;

	MessagesRefreshListener(MessagesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		this.activity.scrollView.setRefreshTime(AppUtils.formatNowShort());
		this.activity.loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// onLoadMore() requests the page after pageNo.
		this.activity.loadPage(this.activity.pageNo + 1);
	}
}
