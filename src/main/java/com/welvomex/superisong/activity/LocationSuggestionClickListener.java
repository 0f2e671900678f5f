/*
 * Turns a tapped suggestion into a city POI search. The keyword box takes the suggestion's key, a
 * search for its city starts at page 0, and the suggestion list is emptied.
 */
package com.welvomex.superisong.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.sug.SuggestionResult;

class LocationSuggestionClickListener implements AdapterView.OnItemClickListener {
    final LocationActivity activity;
    
    LocationSuggestionClickListener(LocationActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Taps that arrive while searching is true do nothing. This method sets the flag but does
        // not clear it.
        if (!activity.searching) {
            activity.searching = true;
            
            // The activity itself is the text watcher. It is detached so the setText below does
            // not reach its callbacks, and it is attached again once the list is cleared.
            activity.keywordInput.removeTextChangedListener(activity);
            
            SuggestionResult.SuggestionInfo si = activity.suggestionInfos.get(position);
            activity.keywordInput.setText(si.key);
            activity.keywordInput.setSelection(si.key.length());
            activity.poiSearch.searchInCity((new PoiCitySearchOption())
                    .city(si.city).keyword(si.key).pageNum(0));
            activity.suggestionAdapter.clear();
            activity.suggestionAdapter.notifyDataSetChanged();
            
            activity.keywordInput.addTextChangedListener(activity);
        }
    }
}
