/*
 * Carries an order's int status and creation time as a Serializable value, and turns a status
 * number into its fixed Chinese display text.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

public class OrderStatus implements Serializable {

    private int orderStatus;
    private String createdAt;

    /**
     * Only statuses 1 to 5 have text, running from the order being submitted to cancelled. For
     * example, 3 gives the in-delivery line. Any other value, including 0 or a negative one, skips
     * every case and returns the empty string rather than null.
     */
    public static String getContentByStatus(int status){
        String content = "";
        switch (status){
            case 1:
                content = "提交订单,等待商家确认";
                break;
            case 2:
                content = "商家已确认,正在备货中";
                break;
            case 3:
                content = "正在配送中,请准备收货";
                break;
            case 4:
                content = "配送结束,已确认收货";
                break;
            case 5:
                content = "已取消";
                break;
        }
        return content;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
