/*
 * Maps the four delivery-limit radio buttons of OrderConfirmActivity to deliveryLimitMinutes
 * values of 0, 10, 20 or 30.
 */
package com.welvomex.superisong.activity;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class OrderLimitCheckListener implements RadioGroup.OnCheckedChangeListener {
	final OrderConfirmActivity activity;

	OrderLimitCheckListener(OrderConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checked) {
		// Only the field is set, with no screen refresh, and an unknown id leaves it unchanged.
		switch (checked) {
		case R.id.rb_limit_0:
			this.activity.deliveryLimitMinutes = 0;
			break;
		case R.id.rb_limit_1:
			this.activity.deliveryLimitMinutes = 10;
			break;
		case R.id.rb_limit_2:
			this.activity.deliveryLimitMinutes = 20;
			break;
		case R.id.rb_limit_3:
			this.activity.deliveryLimitMinutes = 30;
			break;
		}
	}
}
