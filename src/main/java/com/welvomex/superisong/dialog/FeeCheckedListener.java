/*
 * Copies the chosen fee option into the release dialog's fee field as 0, 3, 5 or 10, and refreshes
 * the price shown on the release button. An unknown id changes nothing.
 */
package com.welvomex.superisong.dialog;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class FeeCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final MissionReleaseDialog dialog;

	FeeCheckedListener(MissionReleaseDialog releaseDialog) {
		dialog = releaseDialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Each case refreshes the label itself, so the default branch leaves both the fee and the
		// shown total untouched.
		switch (checkedId) {
		case R.id.rb_fee_0:
			dialog.fee = 0;
			dialog.updatePriceText();
			break;
		case R.id.rb_fee_1:
			dialog.fee = 3;
			dialog.updatePriceText();
			break;
		case R.id.rb_fee_2:
			dialog.fee = 5;
			dialog.updatePriceText();
			break;
		case R.id.rb_fee_3:
			dialog.fee = 10;
			dialog.updatePriceText();
			break;
		default:
			break;
		}
	}
}
