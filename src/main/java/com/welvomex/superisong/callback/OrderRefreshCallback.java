/*
 * Hands a refreshed Order to whoever listens for order refreshes.
 */
package com.welvomex.superisong.callback;

import com.welvomex.superisong.model.Order;

public interface OrderRefreshCallback {
    void onOrderRefresh(Order order);
}
