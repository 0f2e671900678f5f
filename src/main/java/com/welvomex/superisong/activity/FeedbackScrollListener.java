/*
 * Ties the pull-to-refresh scroll view to paging. A pull-down stamps the refresh time and reloads
 * page 1, and a pull-up asks for the page after pageNo.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class FeedbackScrollListener implements XScrollView.IXScrollViewListener {
    final FeedbackActivity activity;
    
    FeedbackScrollListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRefresh() {
        activity.feedbackScroll.setRefreshTime(AppUtils.formatNowShort());
        activity.loadFeedbackPage(1);
    }

    @Override
    public void onLoadMore() {
        activity.loadFeedbackPage(activity.pageNo + 1);
    }
}
