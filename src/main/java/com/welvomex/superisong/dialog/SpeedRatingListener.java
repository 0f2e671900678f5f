/*
 * Rounds a user's speed rating to the nearest whole star (2.5 becomes 3, 1.2 becomes 1), stores it
 * in the comment dialog and writes it back to the bar.
 */
package com.welvomex.superisong.dialog;

import android.widget.RatingBar;

class SpeedRatingListener implements RatingBar.OnRatingBarChangeListener {
	final OrderCommentDialog dialog;

	SpeedRatingListener(OrderCommentDialog commentDialog) {
		dialog = commentDialog;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Skips the programmatic change made by the setRating call below.
		if (fromUser) {
			int step = (int) Math.floor(rating + 0.5D);
			dialog.speedRating = step;
			ratingBar.setRating(dialog.speedRating);
		}
	}
}
