/* Stand-in for the map SDK's DistanceUtil: the great-circle distance between two points. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public final class DistanceUtil {
    private static final double EARTH_RADIUS = 6371008.8;

    private DistanceUtil() {
    }

    /** Metres between the points (haversine formula on the mean earth radius). */
    public static double getDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double sinLat = Math.sin((lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(b.longitude - a.longitude) / 2);
        double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
