/*
 * Connects the in-progress scroll view's gestures to the fragment. A pull-down stamps the refresh
 * time and reloads from page 1; a pull-up asks for the next page.
 */
package com.welvomex.superisong.shop;

import com.markmao.pulltorefresh.widget.XScrollView;
import com.welvomex.superisong.util.AppUtils;

class DoingScrollListener implements XScrollView.IXScrollViewListener {
    final OrdersFragment owner;

    DoingScrollListener(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void onRefresh() {
        owner.doingScroll.setRefreshTime(AppUtils.formatNowShort());
        owner.reloadDoing();
    }

    @Override
    public void onLoadMore() {
        owner.loadMoreDoing();
    }
}
