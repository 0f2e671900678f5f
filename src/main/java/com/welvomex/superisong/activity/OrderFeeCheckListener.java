/*
 * Maps the four tip radio buttons of OrderConfirmActivity to a tipFee of 0, 3, 5 or 10 and
 * recalculates the displayed price after each change.
 */
package com.welvomex.superisong.activity;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class OrderFeeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final OrderConfirmActivity activity;

	OrderFeeCheckListener(OrderConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checked) {
		// An id outside the four buttons falls through the switch and leaves tipFee and the price
		// text unchanged.
		switch (checked) {
		case R.id.rb_fee_0:
			this.activity.tipFee = 0;
			this.activity.updatePriceText();
			break;
		case R.id.rb_fee_1:
			this.activity.tipFee = 3;
			this.activity.updatePriceText();
			break;
		case R.id.rb_fee_2:
			this.activity.tipFee = 5;
			this.activity.updatePriceText();
			break;
		case R.id.rb_fee_3:
			this.activity.tipFee = 10;
			this.activity.updatePriceText();
			break;
		}
	}
}
