/*
 * Fetches the next page for the category that is showing when the user pulls up at the bottom of
 * the goods list.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.ProductType;
import com.markmao.pulltorefresh.widget.XScrollView;

/**
 * Pull listener for the goods scroll view. onRefresh() does nothing.
 */
class ShopLoadMoreListener implements XScrollView.IXScrollViewListener{
    final ShopActivity activity;
    ShopLoadMoreListener(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onRefresh() {

    }

    // loads the next page of the selected category
    @Override
    public void onLoadMore() {
        // pageNumbers is keyed by tab name for the special offer and window tabs, and by
        // ProductType objectId for ordinary categories. The request asks for the stored number
        // plus one; for example, a stored 2 asks for page 3.
        if (activity.selectedTypeIndex == ShopActivity.TYPE_INDULGENCE) {
            Integer pageNum = activity.pageNumbers.get("超爱送特惠");
            activity.loadIndulgenceProducts("超爱送特惠", pageNum + 1);
        } else if (activity.selectedTypeIndex == ShopActivity.TYPE_WINDOW) {
            Integer pageNum = activity.pageNumbers.get("橱窗商品");
            activity.loadWindowProducts("橱窗商品", pageNum + 1);
        } else {
            // Any other selectedTypeIndex is taken as a position in productTypes.
            ProductType productType = activity.productTypes.get(activity.selectedTypeIndex);
            Integer pageNum = activity.pageNumbers.get(productType.getObjectId());
            activity.loadProductsByType(productType.getObjectId(), pageNum + 1);
        }
    }
}
