package com.welvomex.superisong.model;

/**
 * A news item a shop posts.
 */
public class ShopDynamicState {

    private String content;
    private String updatedAt;

    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
