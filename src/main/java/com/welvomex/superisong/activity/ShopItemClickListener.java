package com.welvomex.superisong.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.welvomex.superisong.customview.GoodsItem;

/**
 * Picking a search suggestion shows only that product in goodsContainer. The keyboard is hidden,
 * no category stays checked, the suggestion views are hidden, and pull-to-load is turned off.
 */
class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final  ShopActivity activity;
    ShopItemClickListener(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(!activity.searching){
            activity.searching = true;
        }
        activity.keywordEdit.setFocusable(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // After a scan nothing has the focus, so the keyword field's own window token is used.
        imm.hideSoftInputFromWindow(activity.keywordEdit.getWindowToken(), 0);
        activity.categoryGroup.clearCheck();
        // a single searched product is shown instead of a category
        activity.selectedTypeIndex = ShopActivity.TYPE_NONE;
        activity.suggestionText.setVisibility(View.GONE);
        activity.suggestionList.setVisibility(View.INVISIBLE);
        // position indexes activity.searchResults. SearchShopProductsCallback fills that list in
        // the same order as the suggestion rows.
        activity.selectedProduct = activity.searchResults.get(position);
        activity.selectedGoodsItem = new GoodsItem(activity, activity.selectedProduct, new ShopGoodsCountListener(this));
        activity.goodsContainer.removeAllViews();
        activity.goodsContainer.addView(activity.selectedGoodsItem);
        activity.goodsScrollView.setPullLoadEnable(false);
    }
}
