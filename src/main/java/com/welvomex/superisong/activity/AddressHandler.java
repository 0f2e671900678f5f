/*
 * Runs on its Looper's thread and applies AddressActivity's messages to the screen. It shows a
 * toast, appends one new address row in edit mode, or rebuilds every row from the address list
 * held by App.userInfo.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;

import com.welvomex.superisong.App;
import com.welvomex.superisong.customview.AddressListItem;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;

class AddressHandler extends Handler {

	final AddressActivity activity;

	AddressHandler(AddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// MSG_TOAST carries toast text in obj.
		if (msg.what == Constant.MSG_TOAST) {
			AppUtils.showCenteredToast(activity, msg.obj.toString());
		} else if (msg.what == 1001) {
			Address address = (Address) msg.obj;
			AddressListItem item = new AddressListItem(activity, address,
					activity, App.userInfo.getAddressList().size());
			item.setToEditMode();
			activity.addressList.addView(item);
			App.userInfo.getAddressList().add(address);
			// Scrolling is posted rather than run here, so it happens after this message has
			// finished and the new row is already in the container.
			activity.handler.post(new ScrollToBottomRunnable(this));
		} else if (msg.what == 1002) {
			activity.addressList.removeAllViews();
			// The rows are cleared first, so a null list simply leaves the container empty.
			if (App.userInfo.getAddressList() != null) {
				int i = 0;
				for (Address add : App.userInfo.getAddressList()) {
					activity.addressList.addView(new AddressListItem(
							activity, add, activity, i));
					i++;
				}
			}

		}
		super.handleMessage(msg);
	}
}
