/*
 * Holds one map position as two double values, latitude and longitude, each with a getter and
 * setter; it is Serializable so that Serializable Order and Shop objects can carry it as a field.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A point on the map, as the server sends it: {latitude, longitude}.
 */
public class GeoPoint implements Serializable {

    private double latitude;
    private double longitude;

    /**
     * The no-argument constructor leaves both values at 0.0.
     */
    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
