/*
 * Forwards goods count changes from a GoodsItem to the ShopActivity held by the
 * ShopItemClickListener that built this listener. Cart count changes are ignored.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.callback.GoodsItemCountChangedCallback;
import com.welvomex.superisong.model.ShopProduct;

class ShopGoodsCountListener implements GoodsItemCountChangedCallback{
    final ShopItemClickListener listener;
    ShopGoodsCountListener(ShopItemClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCartCountChanged(int count, ShopProduct product) {

    }

    @Override
    public void onGoodsCountChanged(int count, ShopProduct product) {
        listener.activity.onGoodsCountChanged(count, product);
    }
}
