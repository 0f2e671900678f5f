/*
 * Holds one order as the server sends it and is read mostly through getters. Only orderStatus,
 * tip, deliveryTime and updatedAt have setters, so these are the fields the client changes on a
 * loaded object. It nests the status history, address, point, shop list, product lines and
 * activity, so the whole order travels as one object. AppUtils.pushOrderMessageToShops reads
 * objectId, type and orderStatus from it when it tells shops about a change.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order. type: 1 appointment, 2 mission (several shops may take it), 3 normal. orderStatus: 1
 * submitted, 2 accepted, 3 delivering, 4 received, 5 cancelled. isCommented 2 means commented.
 * Dates are the server's ISO strings.
 */
public class Order implements Serializable {

    /**
     * The server id: it is sent as orderId in the shop push, and it is the key of the reminder
     * rows in DetailDatabaseHelper.
     */
    private String objectId;
    private String orderNo;
    private int type;
    private int orderStatus;
    private ArrayList<OrderStatus> orderStatusList;
    /**
     * A float amount of money; AppUtils.formatDecimal writes 12.5f as 12.50.
     */
    private float amount;
    private int tip;
    private String deliveryTime;
    private String appointmentTime;
    private String remark;
    private int isCommented;
    private DeliveryAddress deliveryAddress;
    private GeoPoint geoPoint;
    /**
     * Holds one entry per shop; a mission order (type 2) may list several shops, and each one's
     * shopId can feed pushOrderMessageToShops.
     */
    private ArrayList<ShopAttribute> shopAttribute;
    private ArrayList<OrderMissionProduct> productAttribute;
    private ActivityInfo activityInfo;
    /**
     * Dates are kept as strings. AppUtils.convertTimeFormat gives "" and AppUtils.toDeviceMillis
     * falls back to the current time when a date can't be read.
     */
    private String createdAt;
    private String updatedAt;

    public String getObjectId() {
        return objectId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getType() {
        return type;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Changes only this local copy. Set it before calling pushOrderMessageToShops, because the
     * push sends the value held here.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public ArrayList<OrderStatus> getOrderStatusList() {
        return orderStatusList;
    }

    public float getAmount() {
        return amount;
    }

    public int getTip() {
        return tip;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getRemark() {
        return remark;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public ArrayList<ShopAttribute> getShopAttribute() {
        return shopAttribute;
    }

    public ArrayList<OrderMissionProduct> getProductAttribute() {
        return productAttribute;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
