/*
 * The ordering user's id, name and score as an order records them. The class has only setters, so
 * the client fills it and never reads it back here.
 */
package com.welvomex.superisong.model;

import java.io.Serializable;

/**
 * The ordering user as an order records it.
 */
public class UserAttribute implements Serializable {

    private String userId;
    private String username;
    private int score;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
