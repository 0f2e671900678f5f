/*
 * Stand-in for the location SDK's LocationClient (a location device, not rebuilt here): each
 * start() delivers one fix to the listeners on the main looper. The point comes from the system
 * property "location.fix" ("lat,lng"), by default 39.915,116.404 (among the seeded shops); its
 * province, city, district and address are those of the nearest place the place search knows.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Place;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation fix = fix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation fix() {
        String[] point = System.getProperty("location.fix", "39.915,116.404").split(",");
        BDLocation fix = new BDLocation();
        fix.latitude = Double.parseDouble(point[0].trim());
        fix.longitude = Double.parseDouble(point[1].trim());
        if (option.needAddress) {
            Place place = Place.nearest(new LatLng(fix.latitude, fix.longitude));
            fix.province = place.province;
            fix.city = place.city;
            fix.district = place.district;
            fix.address = place.address;
        }
        return fix;
    }
}
