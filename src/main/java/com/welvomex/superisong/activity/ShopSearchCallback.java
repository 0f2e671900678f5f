/*
 * Routes the shop-search reply to MainActivity's handler. After the loading dialog is dismissed, a
 * status "0" reply with at least one parsed shop is posted as message 1001, an empty or unparsable
 * list shows a toast directly, and a non-zero status or an exception is posted as message 3 with
 * its text.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopSearchCallback extends FunctionCallback {
	final MainActivity activity;

	ShopSearchCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		this.activity.loadingDialog.dismiss();
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			if ("0".equals((result.get("status")).toString())) {
				ArrayList<Shop> shops = JsonUtil.parseList(
						JsonUtil.toJson(result.get("data")), Shop.class);
				if (shops != null && shops.size() > 0) {
					// 1001 carries the found shops, 3 carries an error text
					Message message = this.activity.handler.obtainMessage(
							1001, shops);
					this.activity.handler.sendMessage(message);
				} else {
					// No handler message is sent for an empty result, so the handler only gets a
					// non-empty list under 1001.
					AppUtils.showCenteredToast(this.activity, "附近没找到商家");
				}
			} else {
				Message message = this.activity.handler.obtainMessage(
						3, result.get("msg"));
				this.activity.handler.sendMessage(message);
			}
		} else {
			String msg = error.getMessage();
			Message message = this.activity.handler.obtainMessage(
					3, msg);
			this.activity.handler.sendMessage(message);
		}
	}
}
