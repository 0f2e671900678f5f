/*
 * Handles the reply to a red-envelope cloud call for RedEnvelopeActivity. On status "0" it opens
 * ReleaseMissionActivity for an order of type 2 and OrderDetailActivity for any other type,
 * passing the order id, then finishes the red-envelope screen; other replies and exceptions are
 * toasted.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class RedEnvelopeJumpCallback extends FunctionCallback {
	final RedEnvelopeActivity activity;

	RedEnvelopeJumpCallback(RedEnvelopeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.loadingDialog.dismiss();

		if (error == null) {
			HashMap<String, Object> data = (HashMap<String, Object>) object;
			if ("0".equals(data.get("status").toString())) {
				if (this.activity.order.getType() == 2) {
					Intent intent = new Intent(this.activity,
							ReleaseMissionActivity.class);
					intent.putExtra("orderId", this.activity.order.getObjectId());
					this.activity.startActivity(intent);
				} else {
					Intent intent = new Intent(this.activity,
							OrderDetailActivity.class);
					intent.putExtra("orderId", this.activity.order.getObjectId());
					this.activity.startActivity(intent);
				}
				this.activity.finish();
			} else {
				AppUtils.showCenteredToast(this.activity, data.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(this.activity, error.getMessage());
		}

		// Runs on every outcome, even after finish(), so buttons disabled elsewhere are usable
		// again after a failure.
		this.activity.abandonButton.setEnabled(true);
		this.activity.useButton.setEnabled(true);
	}

}
