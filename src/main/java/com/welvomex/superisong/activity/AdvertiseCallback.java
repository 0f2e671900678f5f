/*
 * Handles the cloud-function reply carrying system advertisements for MainActivity. On status "0"
 * it stores the parsed list on the activity and adds one view per picture URL to the advertise
 * flipper. Any other status shows the server's msg, and an exception shows its message, both as
 * centred toasts.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.SystemAdvertise;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class AdvertiseCallback extends FunctionCallback {

	final MainActivity activity;

	AdvertiseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object result, AVException e) {
		if (e == null) {
			HashMap<String, Object> response = (HashMap<String, Object>) result;
			if ("0".equals(response.get("status").toString())) {
				// The untyped data value is serialised to JSON and parsed back, turning the map
				// into a list of SystemAdvertise objects.
				String jsonStr = JsonUtil.toJson(response.get("data"));
				ArrayList<SystemAdvertise> list = JsonUtil.parseList(jsonStr,
						SystemAdvertise.class);
				// A null or empty list leaves the flipper and the activity's advertises field
				// untouched.
				if (list != null && list.size() > 0) {
					activity.advertises = list;
					for (SystemAdvertise advertise : list) {
						activity.advertiseFlipper.addView(activity.createAdvertiseView(
								advertise.getPicUrl()));
					}

					// A single ad stays still; with two or more the flipper animates and switches
					// every 5000 ms.
					if (list.size() > 1) {
						activity.advertiseFlipper.setInAnimation(activity,R.anim.pic_in);
						activity.advertiseFlipper.setOutAnimation(activity, R.anim.pic_out);
						activity.advertiseFlipper.setFlipInterval(5000);
						activity.advertiseFlipper.startFlipping();
					}

				}

			} else {
				AppUtils.showCenteredToast(activity, response.get("msg")
						.toString());
			}
		} else {
			AppUtils.showCenteredToast(activity, e.getMessage());
		}
	}
}
