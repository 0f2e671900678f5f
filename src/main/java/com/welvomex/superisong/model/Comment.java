package com.welvomex.superisong.model;

/**
 * A user's comment on a shop. service and speed are scores of 0 to 100 (20 a star); the server
 * ranks a comment 1 to 5 by its stars, and the ALL, GOOD, MIDDLE and BAD sets select by rank.
 */
public class Comment {

    public static final int[] ALL = {1, 2, 3, 4, 5};
    public static final int[] GOOD = {4, 5};
    public static final int[] MIDDLE = {3};
    public static final int[] BAD = {1, 2};

    private int service;
    private int speed;
    private String content;
    private String updatedAt;
    private UserInfo userId;

    public int getService() {
        return service;
    }

    public int getSpeed() {
        return speed;
    }

    public String getContent() {
        return content;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public UserInfo getUserId() {
        return userId;
    }
}
