/*
 * Connects the done-tab scroll view's gestures to the fragment. A pull-down stamps the refresh
 * time and reloads from page 1; a pull-up requests the next page.
 */
package com.welvomex.superisong.shop;

import com.markmao.pulltorefresh.widget.XScrollView;
import com.welvomex.superisong.util.AppUtils;

class DoneScrollListener implements XScrollView.IXScrollViewListener {
    final OrdersFragment owner;

    DoneScrollListener(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void onRefresh() {
        owner.doneScroll.setRefreshTime(AppUtils.formatNowShort());
        owner.reloadDone();
    }

    @Override
    public void onLoadMore() {
        owner.loadMoreDone();
    }
}
