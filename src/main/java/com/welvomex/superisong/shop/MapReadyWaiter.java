/*
 * Polls the fragment's mapLoaded flag every half second on a background thread, then asks the
 * refresh handler to redraw the delivery marker once the map is ready.
 */
package com.welvomex.superisong.shop;

class MapReadyWaiter implements Runnable {

    final ShopMapFragment fragment;

    MapReadyWaiter(ShopMapFragment shopMapFragment) {
        fragment = shopMapFragment;
    }

    @Override
    public void run() {
        while (!fragment.mapLoaded) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Posting the message moves the marker work onto the handler's thread instead of doing it
        // on this worker.
        fragment.refreshHandler.sendEmptyMessage(ShopMapFragment.MSG_REFRESH_MARKERS);
    }
}
