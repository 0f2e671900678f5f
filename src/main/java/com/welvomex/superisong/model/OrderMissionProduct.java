/*
 * Carries one product line of an order. The constructor takes all eight values at once and there
 * are no setters, so a line stays fixed once built. Only the name, price, count, image and tehui
 * can be read back; productId, stock and indulgence have no getters here.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A product line of an order, sent to saveOrder as "products" and read back as the order's
 * productAttribute.
 */
public class OrderMissionProduct implements Serializable {

    private String productId;
    private String productName;
    private float productPrice;
    private int productNumber;
    private String imageUrl;
    private int tehui;
    private int stock;
    private String indulgence;

    /**
     * The arguments are stored in the order they are given. The price is a float per unit and the
     * number is a count of units.
     */
    public OrderMissionProduct(String productId, String productName, float productPrice,
            int productNumber, String imageUrl, int tehui, int stock, String indulgence) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.productNumber = productNumber;
        this.imageUrl = imageUrl;
        this.tehui = tehui;
        this.stock = stock;
        this.indulgence = indulgence;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public int getProductNumber() {
        return productNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTehui() {
        return tehui;
    }
}
