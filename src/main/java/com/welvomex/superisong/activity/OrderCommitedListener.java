/*
 * Receives the choice made in OrderCommittedDialog after a successful submit, acting on the
 * OrderConfirmActivity reached through its parent OrderCommitCallback. onGotoOrder opens the new
 * order's detail and finishes with result 1; onGoOn finishes with result 2 and the pic_in_right
 * and pic_out_right transition.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.OrderCommitedCallback;

class OrderCommitedListener implements OrderCommitedCallback {
	final OrderCommitCallback parent;

	OrderCommitedListener(OrderCommitCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onGotoOrder() {
		Intent intent = new Intent(this.parent.activity, OrderDetailActivity.class);
		// committedOrderId holds the order id that OrderCommitCallback stored.
		intent.putExtra("orderId", this.parent.activity.committedOrderId);
		this.parent.activity.startActivity(intent);
		this.parent.activity.setResult(1);
		this.parent.activity.finish();
	}

	@Override
	public void onGoOn() {
		this.parent.activity.setResult(2);
		this.parent.activity.finish();
		this.parent.activity.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
	}
}
