/* Stand-in for the map SDK's SuggestionSearch (a search server): suggests the known places of a city by name. */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /**
     * Suggests only places in exactly the given city whose names contain the keyword verbatim, in
     * file order, unlike the real suggestion server, which ranks and matches loosely.
     */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        List<Place> found = Place.find(option.city, option.keyword);
        final SuggestionResult result = new SuggestionResult();
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.suggestions = new ArrayList<>();
            for (Place place : found) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = place.name;
                info.city = place.city;
                result.suggestions.add(info);
            }
        }
        final OnGetSuggestionResultListener target = listener;
        if (target != null) Place.answer(() -> target.onGetSuggestionResult(result));
        return true;
    }
}
