/*
 * Turns a choice in MainActivity's address radio group into the delivery address of App.userInfo,
 * then asks the map fragment to refresh through waitForMapReady. Home and company need a logged-in
 * user and a stored, non-empty address. Failing either, the group is reset to the current-location
 * button, and the user is sent to log in or to the address list in select mode.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;
import android.widget.RadioGroup;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;

class AddressTabListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;

	AddressTabListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.action_address_location:
			App.userInfo.setCurDeliverAddress(App.userInfo
					.getCurLocationAddress());
			activity.shopsMapFragment.waitForMapReady();
			break;
		case R.id.action_address_home:
			if (App.userInfo.isLogin()) {
				// The address counts as set only when the object, its address string and that
				// string's content are all present; an empty string fails just like null.
				if (App.userInfo.getCurHomeAddress() != null
						&& App.userInfo.getCurHomeAddress().getAddress() != null
						&& !App.userInfo.getCurHomeAddress().getAddress()
								.isEmpty()) {
					App.userInfo
							.setCurDeliverAddress(App.userInfo.getCurHomeAddress());
					activity.shopsMapFragment.waitForMapReady();
				} else {
					// Checking the location button fires this listener again, so that branch sets
					// the delivery address to the current location.
					activity.addressRadioGroup.check(R.id.action_address_location);
					AppUtils.showCenteredToast(activity, "还没设置 家 的位置，现在去设置吧");
					Intent intent = new Intent(activity, AddressListActivity.class);
					intent.putExtra("isSelectMode", true);
					// The picked address comes back to MainActivity under request code 1.
					activity.startActivityForResult(intent, 1);
					activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
				}
			} else {
				// When logged out, the group falls back to the location button before the login
				// prompt opens.
				activity.addressRadioGroup.check(R.id.action_address_location);
				activity.promptLogin();
			}
			break;
		case R.id.action_address_company:
			if (App.userInfo.isLogin()) {
				if (App.userInfo.getCurCompanyAddress() != null
						&& App.userInfo.getCurCompanyAddress().getAddress() != null
						&& !App.userInfo.getCurCompanyAddress().getAddress()
								.isEmpty()) {
					App.userInfo
							.setCurDeliverAddress(App.userInfo.getCurCompanyAddress());
					activity.shopsMapFragment.waitForMapReady();
				} else {
					activity.addressRadioGroup.check(R.id.action_address_location);
					AppUtils.showCenteredToast(activity, "还没设置 公司 的位置，现在去设置吧");
					Intent intent = new Intent(activity, AddressListActivity.class);
					intent.putExtra("isSelectMode", true);
					activity.startActivityForResult(intent, 1);
					activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
				}
			} else {
				activity.addressRadioGroup.check(R.id.action_address_location);
				activity.promptLogin();
			}

			break;

		case R.id.action_address_selected:
			// The selected address is applied as is, without the presence checks used for home and
			// company.
			App.userInfo.setCurDeliverAddress(App.userInfo.getCurSelectAddress());
			activity.shopsMapFragment.waitForMapReady();
			break;
		}
	}
}
