package com.welvomex.superisong.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * Opens the result view for the tapped product. It hides the keyboard, stores the position in
 * selectedIndex, then loads that product's shop ids, images and name, and keeps the name in the
 * search history.
 */
class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchMissionActivity activity;

    SearchItemClickListener(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // searching only ever becomes true here.
        if (!activity.searching) {
            activity.searching = true;
        }
        activity.keywordEdit.setFocusable(false);
        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // After a scan nothing has the focus, so the keyword field's own window token is used.
        imm.hideSoftInputFromWindow(
                activity.keywordEdit.getWindowToken(), 0);
        activity.resultFlipper.setDisplayedChild(SearchMissionActivity.resultPageIndex);
        activity.selectedIndex = position;
        // The lookup key is the product's objectId, taken from productList at the tapped position.
        activity.shopIdsForProduct = activity.keywordShopIds.get(
                activity.productList.get(activity.selectedIndex).getObjectId());
        activity.showProduct(activity.productList.get(activity.selectedIndex));
        activity.topSearchClick(
                activity.productList.get(activity.selectedIndex).getProductName());
        activity.saveSearchHistory(
                activity.productList.get(activity.selectedIndex).getProductName());
    }
}
