/*
 * Turns a keyword search reply into suggestion rows on SearchMissionActivity. data.products is
 * parsed into ShopProduct objects, and data.shops is stored as keywordShopIds on every successful
 * reply. When products come back and lastKeyword is still non-empty, productList and shopLookup
 * are replaced and each product name becomes a suggestion in list order. Otherwise a not-found
 * title may appear and the suggestions are emptied. Error statuses and exceptions become centred
 * toasts.
 */
package com.welvomex.superisong.activity;

import android.view.View;

import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class SearchResultCallback extends FunctionCallback {
    final String keyword;
    final SearchMissionActivity activity;

    SearchResultCallback(SearchMissionActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void done(Object o, AVException e) {
        ArrayList<ShopProduct> products;
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                String productStr = JsonUtil.toJson(((HashMap<String, Object>) result.get("data")).get("products"));
                // keywordShopIds is set before the product check, so it changes even when nothing
                // matches or the keyword has since been cleared.
                activity.keywordShopIds = (HashMap<String, ArrayList<String>>) ((HashMap<String, Object>) result.get("data")).get("shops");
                products = JsonUtil.parseList(productStr, ShopProduct.class);

                if (products != null && products.size() > 0) {
                    // only show suggestions while a keyword is still entered
                    if (activity.lastKeyword != null && !activity.lastKeyword.equals("")) {
                        activity.suggestionTitle.setVisibility(View.GONE);
                        // shopLookup comes from the same data.shops entry as keywordShopIds, but
                        // is cast to a map of Integer values.
                        activity.shopLookup = (HashMap<String, Integer>) ((HashMap<String, Object>) result.get("data")).get("shops");
                        activity.productList = products;
                        activity.suggestions.clear();
                        activity.suggestionList.setVisibility(View.VISIBLE);
                        for (ShopProduct product : products) {
                            activity.suggestions.add(product.getProductName());
                        }
                        activity.suggestionAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (activity.lastKeyword != null && !activity.lastKeyword.equals("")) {
                        // The title names this request's keyword, not lastKeyword.
                        activity.suggestionTitle.setText("在附近没有找到 " + keyword + " 相关商品");
                        activity.suggestionTitle.setVisibility(View.VISIBLE);
                    }
                    // Suggestions are cleared even when lastKeyword is empty, while productList
                    // keeps the previous results.
                    activity.suggestions.clear();
                    activity.suggestionAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
