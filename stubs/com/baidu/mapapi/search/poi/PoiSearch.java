/* Stand-in for the map SDK's PoiSearch (a search server): finds the known places of a city by name. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.Place;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int PAGE_SIZE = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches only places in exactly the given city whose names contain the keyword verbatim, in
     * file order, unlike the real search server, which ranks its results and does not need an
     * exact substring.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        List<Place> found = Place.find(option.city, option.keyword);
        final PoiResult result = new PoiResult();
        int from = option.pageNum * PAGE_SIZE;
        if (from >= found.size()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.pois = new ArrayList<>();
            for (Place place : found.subList(from, Math.min(found.size(), from + PAGE_SIZE))) {
                PoiInfo info = new PoiInfo();
                info.name = place.name;
                info.location = place.location();
                result.pois.add(info);
            }
        }
        final OnGetPoiSearchResultListener target = listener;
        if (target != null) Place.answer(() -> target.onGetPoiResult(result));
        return true;
    }
}
