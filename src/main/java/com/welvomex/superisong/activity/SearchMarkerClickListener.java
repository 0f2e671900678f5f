/*
 * Opens a shop card when a shop marker is tapped. The marker's index in shopMarkers picks the shop
 * at the same index in shops, so marker 2 shows shops.get(2).
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.customview.MapShopCard;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

class SearchMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final SearchMissionActivity activity;

    SearchMarkerClickListener(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean isShopMarker = false;
        if (activity.shopMarkers.indexOf(marker) > -1) {
            isShopMarker = true;
            int markerIndex = activity.shopMarkers.indexOf(marker);
            // The upper bound protects the lookup if shops holds fewer entries than shopMarkers;
            // in that case no card is shown, but the tap is still consumed.
            if (markerIndex > -1 && markerIndex < activity.shops.size()) {
                final MapShopCard shopCard = new MapShopCard(activity);
                shopCard.setContent(activity.shops.get(markerIndex));
                InfoWindow shopInfoWindow = new InfoWindow(shopCard,
                        marker.getPosition(), 0);
                activity.baiduMap.showInfoWindow(shopInfoWindow);
            }
        }
        // The method returns true only for markers found in shopMarkers, and false for every other
        // marker.
        return isShopMarker;
    }
}
