package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads special offer products for one page, each tagged goodsType 1. Only page 1 reports to
 * setIndulgenceTab (the 特惠 tab): true when products came back, false on an empty result, an error status or
 * an exception.
 */
class ProductListCallback extends FunctionCallback {
    final ShopActivity activity;
    final int page;
    final String categoryId;
    ProductListCallback(ShopActivity activity, int page, String categoryId) {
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
                String productData = JsonUtil.toJson(result.get("data"));
                ArrayList<ShopProduct> products = JsonUtil.parseList(productData, ShopProduct.class);
                if (products != null && products.size() > 0) {
                    if (page == 1) {
                        activity.setIndulgenceTab(true, true);
                    }
                    for (ShopProduct product: products) {
                        // 1: special offer product
                        product.goodsType = 1;
                    }
                    activity.onProductsLoaded(categoryId, page, products);
                } else {
                    if (page == 1) {
                        activity.setIndulgenceTab(false, false);
                    }
                }
            } else {
                if (page == 1) {
                    activity.setIndulgenceTab(false, false);
                }
            }
        } else {
            if (page == 1) {
                activity.setIndulgenceTab(false, false);
            }
        }
        // Every outcome and page ends by requesting window products page 1. The request runs even
        // after an error or a later special page.
        activity.loadingDialog.dismiss();
        // selectedTypeIndex becomes -2 unless the indulgence section is already shown.
        if (!activity.indulgenceShown) {
            activity.selectedTypeIndex = -2;
        }
        // continue with the first page of window products
        activity.loadWindowProducts("橱窗商品", 1);
    }
}
