package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * A promotion, such as code "firstOrder" (a red envelope of money yuan off the first order).
 * status 1 is running.
 */
public class ActivityInfo implements Serializable {

    private String code;
    private int status;
    private int money;
    private String content;

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getMoney() {
        return money;
    }

    public String getContent() {
        return content;
    }
}
