/*
 * Connects the pull-to-refresh scroll view to the comments screen. A pull stamps the refresh time
 * and reloads the current tab, and a load-more request fetches further comments for the current
 * tab.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.markmao.pulltorefresh.widget.XScrollView;

class ShopCommentsScrollListener implements XScrollView.IXScrollViewListener {

    final ShopCommentsActivity activity;

    ShopCommentsScrollListener(ShopCommentsActivity activity) {
        this.activity = activity;
    }

    // pull to refresh
    @Override
    public void onRefresh() {
        activity.scrollView.setRefreshTime(AppUtils.formatNowShort());
        activity.reloadComments(activity.currentTab);
    }

    // load more
    @Override
    public void onLoadMore() {
        activity.loadComments(activity.currentTab);
    }
}
