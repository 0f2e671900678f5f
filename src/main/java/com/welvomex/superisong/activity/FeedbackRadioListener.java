/*
 * Switches FeedbackActivity's flipper to its first child when rb_feedback is checked and to its
 * second when rb_list is checked.
 */
package com.welvomex.superisong.activity;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class FeedbackRadioListener implements RadioGroup.OnCheckedChangeListener {
    final FeedbackActivity activity;
    
    FeedbackRadioListener(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the shown child unchanged.
        if (checkedId == R.id.rb_feedback) {
            activity.contentFlipper.setDisplayedChild(0);
        } else if (checkedId == R.id.rb_list) {
            activity.contentFlipper.setDisplayedChild(1);
        }
    }
}
