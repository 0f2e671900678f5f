package com.welvomex.superisong.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches nearby products for the typed keyword and shows the suggestion page. The text that
 * SearchItemClickListener puts in after a suggestion is picked (searching true) starts no search.
 * An emptied keyword clears and hides the suggestions.
 */
class KeywordTextWatcher implements TextWatcher {
    final SearchMissionActivity activity;

    KeywordTextWatcher(SearchMissionActivity activity) {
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
        // SearchResultCallback shows suggestions only while lastKeyword is non-empty.
        activity.lastKeyword = keyword;
        if (activity.searching) {
            activity.searching = false;
            return;
        }
        if (keyword.isEmpty()) {
            activity.suggestions.clear();
            activity.suggestionAdapter.notifyDataSetChanged();
            activity.suggestionTitle.setVisibility(View.GONE);
            activity.suggestionList.setVisibility(View.GONE);
        } else {
            activity.resultFlipper.setDisplayedChild(0);
            activity.searchProducts(keyword);
        }
    }
}
