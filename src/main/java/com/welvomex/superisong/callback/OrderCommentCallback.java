package com.welvomex.superisong.callback;

public interface OrderCommentCallback {
    /**
     * Comment submitted for an order, with its shop and express type values.
     */
    void onComment(int shopType, int expressType, String content);
}
