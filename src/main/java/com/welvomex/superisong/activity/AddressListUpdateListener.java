/*
 * Receives the outcome of an address list update for the address list screen. It dismisses the
 * loading dialog, then passes the list to showAddresses when the result is true, or shows a
 * failure toast otherwise.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.callback.AddressListUpdateCallback;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.util.AppUtils;

import java.util.ArrayList;

class AddressListUpdateListener implements AddressListUpdateCallback {

    final AddressListActivity activity;

    AddressListUpdateListener(AddressListActivity activity){
        this.activity = activity;
    }

    @Override
    public void updateCompleted(boolean result, ArrayList<Address> list) {
        activity.loadingDialog.dismiss();
        if (result) {
            activity.showAddresses(list);
        } else {
            AppUtils.showCenteredToast(activity, "未能获取收货地址列表");
        }
    }
}
