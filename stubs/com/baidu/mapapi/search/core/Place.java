/*
 * Part of the stand-in for the map SDK's place search (a server, not rebuilt here): the places it
 * knows, loaded from places.json beside this file (name, province, city, district, address, lat,
 * lng). The geocoder, suggestion and POI searches and the location client answer from this list.
 */
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Place {
    private static List<Place> all;

    public String name;
    public String province;
    public String city;
    public String district;
    public String address;
    public double lat;
    public double lng;

    public LatLng location() {
        return new LatLng(lat, lng);
    }

    private static synchronized List<Place> all() {
        if (all == null) {
            all = new Gson().fromJson(new InputStreamReader(
                    Place.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8),
                    new TypeToken<List<Place>>() { }.getType());
        }
        return all;
    }

    /** The known place closest to the point. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : all()) {
            double distance = DistanceUtil.getDistance(point, place.location());
            if (distance < bestDistance) {
                best = place;
                bestDistance = distance;
            }
        }
        return best;
    }

    /** The places of the city whose name holds the keyword, in list order. */
    public static List<Place> find(String city, String keyword) {
        List<Place> found = new ArrayList<>();
        for (Place place : all()) {
            if (place.city.equals(city) && place.name.contains(keyword)) found.add(place);
        }
        return found;
    }

    /** Answers arrive on the main looper, as from the search server. */
    public static void answer(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
