/*
 * Holds one product as listed by a shop, plus goodsType, which the client sets to choose how the
 * item is shown. Prices are floats: productPrice has a setter, while suggestPrice and windowPrice
 * are read-only, and the window fields describe the window offer. An image can come from picture,
 * a stored file read for its url, or from the plain imageUrl string; both have setters.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A product on sale in a shop. goodsType is set on the client: 0 regular, 1 special offer (特惠),
 * 2 window product (橱窗).
 */
public class ShopProduct implements Serializable {

    /**
     * This field is public and not part of the server data. It starts at 0 (regular) until the
     * client sets it to 1 or 2.
     */
    public int goodsType;

    private String objectId;
    private String productName;
    /**
     * The only price with a setter, so it is the one the client may override on a loaded product.
     */
    private float productPrice;
    private float suggestPrice;
    private float windowPrice;
    private int windowin;
    private int windowType;
    private String windowDate;
    private int stock;
    /**
     * The same tehui, stock, indulgence and imageUrl fields appear on OrderMissionProduct, the
     * product line an order records.
     */
    private int tehui;
    private String indulgence;
    /**
     * A MyAVFile whose url is the only part used.
     */
    private MyAVFile picture;
    private String imageUrl;
    private ProductType productType;

    public String getObjectId() {
        return objectId;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(float productPrice) {
        this.productPrice = productPrice;
    }

    public float getSuggestPrice() {
        return suggestPrice;
    }

    public float getWindowPrice() {
        return windowPrice;
    }

    public int getWindowin() {
        return windowin;
    }

    public int getWindowType() {
        return windowType;
    }

    public String getWindowDate() {
        return windowDate;
    }

    public int getStock() {
        return stock;
    }

    public int getTehui() {
        return tehui;
    }

    public String getIndulgence() {
        return indulgence;
    }

    public MyAVFile getPicture() {
        return picture;
    }

    public void setPicture(MyAVFile picture) {
        this.picture = picture;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ProductType getProductType() {
        return productType;
    }
}
