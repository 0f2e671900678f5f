/*
 * The delivery address of an order, Serializable like Address. It holds the title, contact and
 * place fields, but has no objectId, geoPoint or isDefault.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * The address an order is delivered to, copied from the chosen Address when the order is sent.
 */
public class DeliveryAddress implements Serializable {

    private String title;
    private String name;
    private String phoneNumber;
    private String address;
    private String detailAddress;

    /**
     * title can be set, but this class has no getter for it.
     */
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
}
