package com.welvomex.superisong.activity;

import android.view.View;

import com.welvomex.superisong.model.MyAVFile;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles shop-level keyword search results. Matching products replace activity.searchResults, and
 * their names fill the suggestions in the same order, so a tapped row index points at the right
 * product.
 */
class SearchShopProductsCallback extends FunctionCallback {
    final ShopActivity activity;
    final String keyword;
    SearchShopProductsCallback(ShopActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }
    @Override
    public void done(Object o, AVException e) {
            if (e == null) {
                HashMap<String, Object> result = (HashMap<String, Object>) o;
                if ("0".equals(result.get("status").toString())) {
                    ArrayList<ShopProduct> products = JsonUtil.parseList(JsonUtil.toJson(((HashMap<String, Object>) result.get("data")).get("products")), ShopProduct.class);
                    if (products != null && products.size() > 0) {
                        // Results are applied only while lastKeyword is non-null and non-empty.
                        // Otherwise the reply is dropped and the list stays as it is.
                        if (activity.lastKeyword != null && !activity.lastKeyword.equals("")) {
                            ShopProduct product;
                            activity.suggestionText.setVisibility(View.GONE);
                            activity.searchResults = products;
                            activity.suggestions.clear();
                            activity.suggestionList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < products.size(); i++) {
                                product = products.get(i);
                                // fall back to the image url when no picture file is set
                                if (product.getPicture() == null || product.getPicture().getUrl() == null) {
                                    // The fallback picture carries getImageUrl(), so every product
                                    // passed on holds a picture object.
                                    MyAVFile avFile = new MyAVFile();
                                    avFile.setUrl(product.getImageUrl());
                                    product.setPicture(avFile);
                                }
                                activity.suggestions.add(product.getProductName());
                            }
                            activity.suggestionAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // When nothing matches, the not-found text uses this request's keyword and
                        // appears only if lastKeyword is non-empty. The suggestions are cleared
                        // either way, but activity.searchResults keeps the previous results.
                        if (activity.lastKeyword != null && !activity.lastKeyword.equals("")) {
                            activity.suggestionText.setText("没有找到 " + keyword + " 相关商品");
                            activity.suggestionText.setVisibility(View.VISIBLE);
                        }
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
