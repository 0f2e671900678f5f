/*
 * Opens an info window for a tapped marker by finding its position in the fragment's marker list.
 * Index 0 gets a my-location card. Any higher index gets a shop card for the matching shop, and
 * the camera is centred on that marker at the current zoom.
 */
package com.welvomex.superisong.shop;

import com.welvomex.superisong.customview.MapMyLocationCard;
import com.welvomex.superisong.customview.MapShopCard;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final ShopMapFragment fragment;

    MarkerClickListener(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (fragment.markers.indexOf(marker) > -1) {
            int markerIndex = fragment.markers.indexOf(marker);

            // Markers hold one more entry than shops, so an index equal to shops.size() is still
            // valid; with three shops, index 3 shows shops.get(2).
            if (markerIndex > -1 && markerIndex <= fragment.shops.size()) {
                if (markerIndex == 0) {
                    MapMyLocationCard card = new MapMyLocationCard(fragment.getActivity());
                    // The location card is offset by 20 on the y axis, while the shop card sits
                    // directly on its point.
                    InfoWindow window = new InfoWindow(card, marker.getPosition(), 20);
                    fragment.baiduMap.showInfoWindow(window);
                } else {
                    MapShopCard card = new MapShopCard(fragment.getActivity());
                    card.setContent(fragment.shops.get(markerIndex - 1));
                    InfoWindow window = new InfoWindow(card, marker.getPosition(), 0);
                    fragment.baiduMap.showInfoWindow(window);

                    fragment.moveMapTo(marker.getPosition(), fragment.baiduMap.getMapStatus().zoom);
                }
            }
            // Any tracked marker consumes the tap, even when its index fell outside the shop
            // range; untracked markers return false.
            return true;
        }

        return false;
    }
}
