/*
 * A shop's id, name, admin phone and score, copied into an order. The first three have getters and
 * setters; score can only be set.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A shop as an order records it.
 */
public class ShopAttribute implements Serializable {

    private String shopId;
    private String shopName;
    private String shopAdminMobilePhone;
    /**
     * There is no getter, so the client writes this value but never reads it back from this class.
     */
    private int score;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAdminMobilePhone() {
        return shopAdminMobilePhone;
    }

    public void setShopAdminMobilePhone(String shopAdminMobilePhone) {
        this.shopAdminMobilePhone = shopAdminMobilePhone;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
