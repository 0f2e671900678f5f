/*
 * Receives a product's new count; CartListItem calls onCartCountChanged on every plus or minus
 * tap.
 */
package com.welvomex.superisong.callback;

import com.welvomex.superisong.model.ShopProduct;

public interface GoodsItemCountChangedCallback {
    void onCartCountChanged(int count, ShopProduct product);
    void onGoodsCountChanged(int count, ShopProduct product);
}
