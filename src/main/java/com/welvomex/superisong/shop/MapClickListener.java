/*
 * Closes whichever info window a marker tap opened when the user taps bare map space. Taps on the
 * map's own points of interest are left unhandled by returning false.
 */
package com.welvomex.superisong.shop;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener {

    final ShopMapFragment fragment;

    MapClickListener(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        fragment.baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
