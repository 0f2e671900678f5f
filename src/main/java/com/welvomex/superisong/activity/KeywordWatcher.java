package com.welvomex.superisong.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches the shop's products for the typed keyword (or a scanned barcode). An emptied keyword
 * clears and hides the suggestions.
 */
class KeywordWatcher implements TextWatcher {
	final ShopActivity activity;

	KeywordWatcher(ShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString().trim();
		// SearchShopProductsCallback applies a reply only while lastKeyword is non-empty.
		activity.lastKeyword = keyword;
		if (keyword.isEmpty()) {
			activity.suggestions.clear();
			activity.suggestionAdapter.notifyDataSetChanged();
			activity.suggestionText.setVisibility(View.GONE);
			activity.suggestionList.setVisibility(View.GONE);
		} else {
			activity.searchProducts(keyword);
		}
	}
}
