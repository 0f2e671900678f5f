/*
 * Handles the server reply to submitting an order from OrderConfirmActivity. The submitting flag
 * and loading dialog are reset first. A status "0" reply with a parsable order stores its id and
 * either moves to RedEnvelopeActivity for a firstOrder activity or notifies the shop and shows
 * OrderCommittedDialog, whose OrderCommitedListener finishes the flow. A CloudApi.STATUS_REJECTED
 * reply opens a prompt dialog, and any other reply or exception is toasted.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.dialog.OrderCommittedDialog;
import com.welvomex.superisong.dialog.PromptDialog;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class OrderCommitCallback extends FunctionCallback {
	final OrderConfirmActivity activity;

	OrderCommitCallback(OrderConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object result, AVException exception) {
		this.activity.submitting = false;
		this.activity.loadingDialog.dismiss();
		if (exception == null) {
			HashMap<String, Object> response = (HashMap<String, Object>) result;
			String statusCode = response.get("status").toString();
			if ("0".equals(statusCode)) {
				Order order = JsonUtil.parseObject(
						JsonUtil.toJson(response.get("data")), Order.class);
				// When the data cannot be parsed into an order, nothing is shown at all.
				if (order != null) {
					// The order's objectId is kept in committedOrderId so that
					// OrderCommitedListener.onGotoOrder can open it later.
					this.activity.committedOrderId = order.getObjectId();
					if (order.getActivityInfo() != null
							&& "firstOrder".equals(order.getActivityInfo()
									.getCode())) {
						Intent intent = new Intent(this.activity,
								RedEnvelopeActivity.class);
						intent.putExtra("order", order);
						this.activity.startActivity(intent);
						// Result code 1 goes back to the caller, the same code
						// OrderCommitedListener.onGotoOrder sets.
						this.activity.setResult(1);
						this.activity.finish();
					} else {
						AppUtils.pushOrderMessageToShop(this.activity, order,
								this.activity.shop.getObjectId());
						OrderCommittedDialog orderDialog = new OrderCommittedDialog(
								this.activity);
						orderDialog
								.setCallback(new OrderCommitedListener(this));
						orderDialog.show();
					}
				}
			} else if (CloudApi.STATUS_REJECTED.equals(statusCode)) {
				PromptDialog promptDialog = new PromptDialog(this.activity);
				promptDialog.setMessage("当前订单中有商品数量不足，请重新下单");
				// The prompt can be dismissed by touching outside it; the confirm screen itself
				// stays open.
				promptDialog.setCancelableOnTouchOutside(true);
				promptDialog.show();
			} else {
				String message = response.get("msg").toString();
				AppUtils.showCenteredToast(this.activity, message);
			}
		} else {
			String message = exception.getMessage();
			AppUtils.showCenteredToast(this.activity, message);
		}
	}
}
