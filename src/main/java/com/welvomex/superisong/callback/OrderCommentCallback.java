package com.welvomex.superisong.callback;

public interface OrderCommentCallback {
    /**
     * Comment submitted for an order, with its speed and service ratings.
     */
    void onComment(int speedRating, int serviceRating, String content);
}
