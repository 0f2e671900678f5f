/*
 * Finishes a goods-received confirmation for OrderDetailActivity. After the submitting flag and
 * loading dialog are reset, a status "0" reply sets the local order to status 4, notifies the
 * shop, swaps the confirm dialog for the comment dialog and reloads the order, then cancels the
 * alarm for this order's stored detail and deletes that detail through App.dataHelper.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.DetailDatabaseHelper;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ReceiveGoodsCallback extends FunctionCallback {
	final OrderDetailActivity activity;

	ReceiveGoodsCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object response, AVException error) {
		this.activity.submitting = false;
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) response;
			if ("0".equals(result.get("status").toString())) {
				this.activity.order.setOrderStatus(4);
				AppUtils.pushOrderMessageToShop(this.activity, this.activity.order,
						this.activity.order.getShopAttribute().get(0).getShopId());
				AppUtils.showCenteredToast(this.activity, "确认收货成功");
				this.activity.confirmDialog.dismiss();
				this.activity.commentDialog.show();
				this.activity.loadOrder(this.activity.order
						.getObjectId());
				// The alarm id is looked up by order id before deleteDetail is called with that
				// same id.
				DetailDatabaseHelper.cancelDetailAlarm(App.appContext,
						App.dataHelper.getDetailId(this.activity.order
								.getObjectId()));
				App.dataHelper.deleteDetail(this.activity.order.getObjectId());
			} else {
				AppUtils.showCenteredToast(this.activity, result.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}
	}
}
