/*
 * Keeps RedEnvelopeActivity's clickMeImage animation looping: when the AnimationSet ends and the
 * image is still visible, the set is reset and started again on the image.
 */
package com.welvomex.superisong.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class RepeatAnimationListener implements Animation.AnimationListener {
	final RedEnvelopeActivity activity;
	final AnimationSet animationSet;

	RepeatAnimationListener(RedEnvelopeActivity activity,
			AnimationSet animationSet) {
		this.activity = activity;
		this.animationSet = animationSet;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// restart the set while the image is still shown
		if (this.activity.clickMeImage.getVisibility() == View.VISIBLE) {
			// reset() rewinds the set so it plays from the start rather than from its ended state.
			this.animationSet.reset();
			this.activity.clickMeImage.startAnimation(this.animationSet);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
