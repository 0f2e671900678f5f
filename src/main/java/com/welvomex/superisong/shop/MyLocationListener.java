/*
 * Receives each fix from the location client and stores it on the shared user info as the current
 * location and city. On the first fix only, it starts the wait-for-map-then-refresh thread and
 * uploads the location to the cloud.
 */
package com.welvomex.superisong.shop;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.GeoPoint;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

class MyLocationListener implements BDLocationListener {

    final ShopMapFragment fragment;

    MyLocationListener(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes that are null, that arrive while location is disabled, or that arrive with no map
        // view are dropped.
        if (fragment.locationEnabled && bdLocation != null && fragment.mapView != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();

            App.userInfo.setMyLocationData(locData);
            App.userInfo.setCity(bdLocation.getCity());
            // The geo point is built from the same latitude and longitude stored in the location
            // data.
            App.userInfo.getCurLocationAddress().setGeoPoint(new GeoPoint(locData.latitude, locData.longitude));
            App.userInfo.getCurLocationAddress().setAddress(bdLocation.getAddrStr());
            App.userInfo.getCurLocationAddress().setPhoneNumber(App.userInfo.getUsername());

            // Clearing firstFix before the work keeps the one-second repeat fixes from starting
            // more waiter threads or uploads.
            if (fragment.firstFix) {
                fragment.firstFix = false;
                fragment.waitForMapReady();
                fragment.uploadLocation(bdLocation);
            }
        }
    }
}
