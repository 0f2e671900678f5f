/*
 * Holds one shop as the server sends it, plus distance, which the client fills in. Most fields can
 * only be read. status, adminMobile, businessScope and productType have setters, so the client may
 * replace these on a loaded object. Of the logo, a MyAVFile, only the url is used.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shop. status "1" is open; "4" takes no booking. distance is filled on the client, in metres
 * from the delivery point.
 */
public class Shop implements Serializable {

    /**
     * This field is public and is not part of the server data. As an int it drops parts of a
     * metre, and ShopDistanceComparator orders shops by it ascending and returns 0 for equal
     * values.
     */
    public int distance;

    private String objectId;
    private String shopName;
    /**
     * status is a String, so test it with equals("1") or equals("4"); == compares references.
     */
    private String status;
    private GeoPoint geoPoint;
    private int score;
    /**
     * A float amount of money, like the order amount.
     */
    private float fromSendPrice;
    private int deliveryTime;
    /**
     * The business hours are kept as the server's strings and are not parsed here.
     */
    private String busTimeStart;
    private String busTimeEnd;
    private String detailAddr;
    private String adminMobile;
    private MyAVFile logo;
    private BusinessScope businessScope;
    private ArrayList<ProductType> productType;
    /**
     * The City type's code is not shown here.
     */
    private City city;

    public String getObjectId() {
        return objectId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public int getScore() {
        return score;
    }

    public float getFromSendPrice() {
        return fromSendPrice;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public String getBusTimeStart() {
        return busTimeStart;
    }

    public String getBusTimeEnd() {
        return busTimeEnd;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getAdminMobile() {
        return adminMobile;
    }

    public void setAdminMobile(String adminMobile) {
        this.adminMobile = adminMobile;
    }

    public MyAVFile getLogo() {
        return logo;
    }

    public BusinessScope getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(BusinessScope businessScope) {
        this.businessScope = businessScope;
    }

    public ArrayList<ProductType> getProductType() {
        return productType;
    }

    public void setProductType(ArrayList<ProductType> productType) {
        this.productType = productType;
    }

    public City getCity() {
        return city;
    }
}
