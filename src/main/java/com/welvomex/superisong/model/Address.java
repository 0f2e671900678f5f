/*
 * A user's address that is Serializable, so screens can pass it as the "address" intent extra.
 * Most fields have a getter and a setter, but objectId and isDefault have only getters, so this
 * class offers no way to change them once the object is built.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A receiving address of the user. isDefault "1" marks the fixed home (家) and company (公司)
 * entries.
 */
public class Address implements Serializable {

    /**
     * Has no setter here, unlike the editable fields below.
     */
    private String objectId;
    private String title;
    private String name;
    private String phoneNumber;
    private String address;
    private String detailAddress;
    private GeoPoint geoPoint;
    /**
     * Kept as a String; the fixed home and company entries hold "1", so compare it as a string.
     */
    private String isDefault;

    public String getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setGeoPoint(GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
    }

    public String getIsDefault() {
        return isDefault;
    }
}
