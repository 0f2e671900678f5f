/*
 * Rebuilds the map overlays around the current delivery address when it receives the
 * refresh-markers message. It wipes the map and the fragment's marker list, adds the delivery
 * marker back as the only entry, animates the camera there at zoom 17 and reports the coordinates
 * to the attached listener. Shop markers are not redrawn here; showShopMarkers is what adds them.
 */
package com.welvomex.superisong.shop;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class MapRefreshHandler extends Handler {

    final ShopMapFragment fragment;

    MapRefreshHandler(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any other message code falls through with no effect.
        if (ShopMapFragment.MSG_REFRESH_MARKERS == msg.what) {
            // Removes every overlay, shop markers included, so the delivery marker is index 0 again.
            fragment.baiduMap.clear();
            // Emptying the list keeps it aligned with the map, so MarkerClickListener's index
            // lookups see only the new delivery marker.
            fragment.markers.clear();

            BitmapDescriptor meDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
            LatLng me = new LatLng(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude());

            MarkerOptions settingOp = new MarkerOptions().position(me).icon(meDescriptor)
                    .zIndex(8).draggable(true);

            fragment.markers.add((Marker) (fragment.baiduMap.addOverlay(settingOp)));
            fragment.moveMapTo(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude(), 17);

            // The listener is null while the fragment is detached, so the callback is skipped
            // then.
            if (fragment.listener != null)
                fragment.listener.onMyLocationReady(App.userInfo.getCurDeliverAddress().getGeoPoint().getLatitude(), App.userInfo.getCurDeliverAddress().getGeoPoint().getLongitude());

        }
    }
}
