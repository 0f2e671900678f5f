/*
 * Offers two choices after an order is committed, each with no arguments.
 */
package com.welvomex.superisong.callback;

public interface OrderCommitedCallback {
    void onGoOn();
    void onGotoOrder();
}
