/*
 * Handles one page of window products for ShopActivity, read from data.windowProduct. Parsed
 * products are tagged and passed to onProductsLoaded under this callback's category id and page.
 * Whatever the outcome, the load-more footer stops first. The loading dialog is dismissed and
 * onWindowProductsLoaded is called last, so the activity's next step runs even after an error.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads window products for one page, each tagged goodsType 2 before it is passed on. Only page 1
 * reports to setSpecialTab (the 橱窗 tab): true when products came back, false on an empty result, an
 * error status or an exception.
 */
class WindowProductsCallback extends FunctionCallback {
    final ShopActivity activity;
    final int page;
    final String categoryId;
    WindowProductsCallback(ShopActivity activity, int page, String categoryId) {
        this.activity = activity;
        this.page = page;
        this.categoryId = categoryId;
    }
    @Override
    public void done(Object o, AVException e) {
        activity.goodsScrollView.stopLoadMore();
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                // data is treated as a map holding windowProduct. That list is serialised and
                // parsed, and a null or empty result counts as no products.
                String productData = JsonUtil.toJson(((HashMap<String, Object>) result.get("data")).get("windowProduct"));
                String productNum = ((HashMap<String, Object>) result.get("data")).get("productNum").toString();
                ArrayList<ShopProduct> products = JsonUtil.parseList(productData, ShopProduct.class);
                if (products != null && products.size() > 0) {
                    // The tab is switched on only if the special offer tab is not shown. The false
                    // calls on an empty or failed first page have no such check.
                    if (page == 1 && !activity.indulgenceShown) {
                        activity.setSpecialTab(true, true);
                    }
                    for (ShopProduct product : products) {
                        // 2: window product
                        product.goodsType = 2;
                    }
                    activity.onProductsLoaded(categoryId, page, products);
                } else {
                    if (page == 1) {
                        activity.setSpecialTab(false, false);
                    }
                }
            } else {
                if (page == 1) {
                    activity.setSpecialTab(false, false);
                }
            }
        } else {
            if (page == 1) {
                activity.setSpecialTab(false, false);
            }
        }
        activity.loadingDialog.dismiss();
        activity.onWindowProductsLoaded();
    }
}
