/*
 * Once the map has loaded, animates it to the activity's center at the activity's zoom level and
 * adds a location marker at the user's current delivery address.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class SearchMapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    final SearchMissionActivity activity;

    SearchMapLoadedCallback(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // activity.zoom is cast to float for newLatLngZoom. center and zoom must already be set
        // when the map finishes loading, because they are read here.
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.newLatLngZoom(new LatLng(activity.center.getLatitude(),
                activity.center.getLongitude()), (float) activity.zoom);
        // Because this runs in onMapLoaded, the 1000 ms animation is applied to a map that is
        // ready to take status updates.
        activity.baiduMap.animateMapStatus(mapStatus, 1000);
        BitmapDescriptor markerImage =
                BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
        // The marker uses the delivery address from App.userInfo rather than center, so the marker
        // and the map center can differ.
        LatLng markerCoord = new LatLng(
                App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(),
                App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude());
        //用户位置覆盖物
        MarkerOptions markerOptions = new MarkerOptions()
                .position(markerCoord)
                .icon(markerImage)
                .zIndex(8)
                .draggable(false);
        activity.baiduMap.addOverlay(markerOptions);
    }
}
