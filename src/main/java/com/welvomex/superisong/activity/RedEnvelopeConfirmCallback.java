/*
 * Answers RedEnvelopeActivity's confirm prompt: onConfirm does nothing, while onNegative disables
 * the use and abandon buttons and then calls markActivityCompleted for the current order.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.callback.ConfirmCallback;

class RedEnvelopeConfirmCallback implements ConfirmCallback {
	final RedEnvelopeActivity activity;

	RedEnvelopeConfirmCallback(RedEnvelopeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
	}

	@Override
	public void onNegative() {
		this.activity.useButton.setEnabled(false);
		this.activity.abandonButton.setEnabled(false);
		this.activity.markActivityCompleted(this.activity.order
				.getObjectId());
	}
}
