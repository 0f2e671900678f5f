/*
 * Scrolls the scroll view of the AddressHandler's activity to its bottom when run.
 */
package com.welvomex.superisong.activity;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
	final AddressHandler holder;

	ScrollToBottomRunnable(AddressHandler holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		this.holder.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
