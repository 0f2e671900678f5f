package com.welvomex.superisong.model;

/**
 * An advert. isInline 1 opens advertiseUrl in the app's browser; activityType "firstOrder" shows
 * the first-order red envelope.
 */
public class SystemAdvertise {

    private String picUrl;
    private String advertiseUrl;
    private String activityType;
    private int isInline;

    public String getPicUrl() {
        return picUrl;
    }

    public String getAdvertiseUrl() {
        return advertiseUrl;
    }

    public String getActivityType() {
        return activityType;
    }

    public int getIsInline() {
        return isInline;
    }
}
