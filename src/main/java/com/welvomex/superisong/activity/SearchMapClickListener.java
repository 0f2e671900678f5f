/*
 * Closes the open info window when the map itself is tapped.
 */
package com.welvomex.superisong.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class SearchMapClickListener implements BaiduMap.OnMapClickListener {
    final SearchMissionActivity activity;

    SearchMapClickListener(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        activity.baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves taps on map points of interest unhandled here.
        return false;
    }
}
