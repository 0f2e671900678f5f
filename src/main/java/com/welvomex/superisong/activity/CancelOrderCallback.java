/*
 * Finishes an order cancellation started from OrderDetailActivity: the submitting flag and loading
 * dialog are reset before the reply is read, so the screen is unlocked whatever comes back. A
 * status "0" reply updates the order, notifies the shop and reloads it; any other reply or an
 * exception only shows its message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CancelOrderCallback extends FunctionCallback {
	final OrderDetailActivity activity;

	CancelOrderCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.submitting = false;
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				// Status 5 is set on the local copy before the push, so the message sent to the
				// shop already carries it.
				this.activity.order.setOrderStatus(5);
				AppUtils.pushOrderMessageToShop(this.activity, this.activity.order,
						this.activity.order.getShopAttribute().get(0).getShopId());
				AppUtils.showCenteredToast(this.activity, "订单取消成功");
				this.activity.cancelDialog.dismiss();
				this.activity.loadOrder(this.activity.order
						.getObjectId());
			} else {
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
