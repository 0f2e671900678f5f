/*
 * Forwards every touch on the view it is attached to into MainActivity's gesture detector and
 * returns whether the detector consumed it.
 */
package com.welvomex.superisong.activity;

import android.view.MotionEvent;
import android.view.View;

class MainTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	MainTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
