package com.welvomex.superisong.model;

/**
 * A pushed message, also stored as the data of a Message. messageType 2 is about an order.
 */
public class PushMessage {

    private int messageType;
    private String messageContent;
    private String orderId;
    private int orderType;
    private int orderStatus;

    public int getMessageType() {
        return messageType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
