/*
 * Plain data holder linking a collection record's id to a Shop object and a City, with two int
 * markers for collected and uncollected states; shopId holds a whole Shop, not an id string.
 */
package com.welvomex.superisong.model;

public class Collection {

    /**
     * Neither marker is read inside this class, and COLLECTED (2) is the larger value.
     */
    public static final int COLLECTED = 2;
    public static final int UNCOLLECTED = 1;
    private String objectId;
    private Shop shopId;
    private City city;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Shop getShopId() {
        return shopId;
    }

    public void setShopId(Shop shopId) {
        this.shopId = shopId;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }
}
