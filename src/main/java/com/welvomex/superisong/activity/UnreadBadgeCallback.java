/*
 * Shows or hides MainActivity's action_message_new badge from a cloud reply: with top-level status
 * "0", a nested data status of 1 makes it visible and any other value hides it.
 */
package com.welvomex.superisong.activity;

import android.view.View;

import com.welvomex.superisong.R;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class UnreadBadgeCallback extends FunctionCallback {
	final MainActivity activity;

	UnreadBadgeCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void done(Object object, AVException error) {
		// Exceptions and non-zero replies are ignored silently, leaving the badge as it was.
		if (error == null) {
			HashMap<String, Object> result = (HashMap<String, Object>) object;
			String resultCode = (result.get("status")).toString();
			HashMap<String, Object> data = (HashMap<String, Object>) result
					.get("data");
			if ("0".equals(resultCode)) {
				if ((Integer) data.get("status") == 1) {
					this.activity.findViewById(R.id.action_message_new)
							.setVisibility(View.VISIBLE);
				} else {
					this.activity.findViewById(R.id.action_message_new)
							.setVisibility(View.GONE);
				}
			}
		}
	}
}
