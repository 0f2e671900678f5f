/*
 * Receives the order detail fetched for OrderDetailActivity. A status "0" reply is converted
 * through JSON into an Order, and only a non-null result replaces the activity's order and
 * triggers bindOrder, so a parse failure keeps the previous order on screen and shows an error
 * toast. Other replies and exceptions only show their message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class OrderDetailLoadCallback extends FunctionCallback {
	final OrderDetailActivity activity;

	OrderDetailLoadCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				Order order = JsonUtil.parseObject(
						JsonUtil.toJson(result.get("data")), Order.class);
				if (order != null) {
					this.activity.order = order;
					this.activity.bindOrder();
				} else {
					AppUtils.showCenteredToast(this.activity, "订单信息错误");
				}
			} else {
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
