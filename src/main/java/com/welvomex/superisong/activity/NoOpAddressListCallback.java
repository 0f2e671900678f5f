/*
 * Accepts an address-list update result and does nothing with it, on success or failure; the
 * stored activity is not used.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.callback.AddressListUpdateCallback;
import com.welvomex.superisong.model.Address;

import java.util.ArrayList;

class NoOpAddressListCallback implements AddressListUpdateCallback {

	final MainActivity activity;

	NoOpAddressListCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void updateCompleted(boolean isSuccess, ArrayList<Address> result) {
	}
}
