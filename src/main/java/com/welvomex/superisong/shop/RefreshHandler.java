/*
 * Runs the once-a-second time refresh: each REFRESH_TIME_MSG updates the in-progress cards and
 * posts the next message 1000 ms later, until the fragment is paused.
 */
package com.welvomex.superisong.shop;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final OrdersFragment owner;

    RefreshHandler(OrdersFragment ordersFragment) {
        owner = ordersFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case OrdersFragment.REFRESH_TIME_MSG:
                if (!owner.paused) {
                    owner.refreshDoingTimes();
                    owner.handler.sendEmptyMessageDelayed(OrdersFragment.REFRESH_TIME_MSG, 1000);
                }
                break;
        }
    }
}
