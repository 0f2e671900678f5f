/*
 * Rounds a user's service rating to the nearest whole star (3.5 becomes 4, 2.4 becomes 2), stores
 * it in the comment dialog and writes it back to the bar.
 */
package com.welvomex.superisong.dialog;

import android.widget.RatingBar;

class ServiceRatingListener implements RatingBar.OnRatingBarChangeListener {
	final OrderCommentDialog dialog;

	ServiceRatingListener(OrderCommentDialog commentDialog) {
		dialog = commentDialog;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The setRating call below fires this listener again with fromUser false, and this check
		// stops that call from looping.
		if (fromUser) {
			int step = (int) Math.floor(rating + 0.5D);
			dialog.serviceRating = step;
			ratingBar.setRating(dialog.serviceRating);
		}
	}
}
