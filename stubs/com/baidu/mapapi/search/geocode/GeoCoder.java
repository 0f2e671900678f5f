/* Stand-in for the map SDK's GeoCoder (a search server): a point's address is that of the nearest known place. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Place;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.address = Place.nearest(option.location).address;
        final OnGetGeoCoderResultListener target = listener;
        if (target != null) Place.answer(() -> target.onGetReverseGeoCodeResult(result));
        return true;
    }
}
