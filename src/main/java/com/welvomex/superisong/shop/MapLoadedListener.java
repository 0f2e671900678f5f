/*
 * Sets the fragment's mapLoaded flag once the map has finished loading, which lets the background
 * waiter stop polling and refresh the markers.
 */
package com.welvomex.superisong.shop;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {

    final ShopMapFragment fragment;

    MapLoadedListener(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void onMapLoaded() {
        fragment.mapLoaded = true;
    }
}
