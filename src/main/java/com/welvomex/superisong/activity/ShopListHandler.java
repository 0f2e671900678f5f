/*
 * Takes the shop list from msg.obj for what 1001 and spreads it over MainActivity. It places
 * markers on the map fragment, rebuilds the shopIds and shopMap caches, and gives the list
 * fragment two sorted copies. Each shop's distance is computed from the current delivery address
 * before sorting.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.ShopDistanceComparator;
import com.welvomex.superisong.util.ShopScoreComparator;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;

class ShopListHandler extends Handler {

	final MainActivity activity;

	ShopListHandler(MainActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1001) {
			ArrayList<Shop> result = (ArrayList<Shop>) msg.obj;
			activity.shopsMapFragment.showShopMarkers(result);
			activity.shopIds.clear();
			activity.shopMap.clear();
			ArrayList<Shop> distanceList = new ArrayList<Shop>();
			ArrayList<Shop> scoreList = new ArrayList<Shop>();
			for (Shop s : result) {
				// Only shops with status "1" enter shopIds, but every shop enters shopMap keyed by
				// objectId, so a repeated id keeps the last shop.
				if ("1".equals(s.getStatus())) {
					activity.shopIds.add(s.getObjectId());
				}
				activity.shopMap.put(s.getObjectId(), s);

				// Straight-line distance from the delivery address, truncated to an int. This
				// needs the delivery address and every shop to carry a geo point.
				s.distance = (int) DistanceUtil.getDistance(new LatLng(
						App.userInfo.getCurDeliverAddress().getGeoPoint()
								.getLatitude(), App.userInfo
								.getCurDeliverAddress().getGeoPoint()
								.getLongitude()), new LatLng(s.getGeoPoint()
						.getLatitude(), s.getGeoPoint().getLongitude()));
				distanceList.add(s);
				// Both lists hold the same Shop objects; only their order differs.
				scoreList.add(s);
			}
			Collections.sort(distanceList, new ShopDistanceComparator());
			Collections.sort(scoreList, new ShopScoreComparator());
			// Slot 1 gets the distance order and slot 2 the score order, then a single refresh
			// redraws both.
			activity.shopListFragment.setShops(distanceList, 1);
	        activity.shopListFragment.setShops(scoreList, 2);
			activity.shopListFragment.refreshShops();

		}
		super.handleMessage(msg);
	}
}
