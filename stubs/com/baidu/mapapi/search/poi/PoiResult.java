/* Stand-in for the map SDK's PoiResult: the places a POI search found. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    List<PoiInfo> pois;
    final List<CityInfo> suggestCities = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    /** Other cities that hold the keyword; the stand-in's places lie in one city, so none. */
    public List<CityInfo> getSuggestCityList() {
        return suggestCities;
    }
}
