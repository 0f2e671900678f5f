/* Stand-in for the location SDK's BDLocation: one fix with its address. */
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String address;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** No compass here: always 0. */
    public float getDirection() {
        return 0;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return address;
    }
}
