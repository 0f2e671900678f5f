/*
 * Finishes an order review submitted from OrderDetailActivity. The submitting flag, loading dialog
 * and comment dialog are all closed before the reply is read, so the review dialog goes away even
 * when the server rejects the review; a status "0" reply reloads the order, and anything else
 * shows the server or exception message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CommentOrderCallback extends FunctionCallback {
	final OrderDetailActivity activity;

	CommentOrderCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.submitting = false;
		this.activity.loadingDialog.dismiss();
		this.activity.commentDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals(result.get("status").toString())) {
				AppUtils.showCenteredToast(this.activity, "订单评价成功");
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
