/*
 * Stores the chosen limit option in the release dialog's limit field as 0, 10, 20 or 30. Unlike
 * the fee listener it updates no text, and the value is only read when the release button is
 * pressed.
 */
package com.welvomex.superisong.dialog;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class LimitCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final MissionReleaseDialog dialog;

	LimitCheckedListener(MissionReleaseDialog releaseDialog) {
		dialog = releaseDialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_limit_0:
			dialog.limit = 0;
			break;
		case R.id.rb_limit_1:
			dialog.limit = 10;
			break;
		case R.id.rb_limit_2:
			dialog.limit = 20;
			break;
		case R.id.rb_limit_3:
			dialog.limit = 30;
			break;
		default:
			break;
		}
	}
}
