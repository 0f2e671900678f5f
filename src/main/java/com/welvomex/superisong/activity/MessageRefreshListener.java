package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XListView;

/**
 * Pull-list listener for MessageActivity. onRefresh() reloads from page 1 and stamps the refresh
 * time.
 */
class MessageRefreshListener implements XListView.IXListViewListener {
	final MessageActivity activity;

	MessageRefreshListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		this.activity.listView.setRefreshTime(AppUtils.formatNowShort());
		this.activity.loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// onLoadMore() asks for the page after the current pageNo.
		this.activity.loadPage(this.activity.pageNo + 1);
	}
}
