/*
 * Switches the shop comments screen between its four filter tabs. Each radio button sets
 * currentTab to a value from 1 to 4, then shows that tab's cached CommentItem list. If that list
 * is still null, meaning it was never loaded, it calls the scroll view's autoRefresh instead.
 */
package com.welvomex.superisong.activity;

import android.widget.RadioGroup;

import com.welvomex.superisong.R;

class ShopCommentsFilterListener implements RadioGroup.OnCheckedChangeListener {

    final ShopCommentsActivity activity;

    ShopCommentsFilterListener(ShopCommentsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_all:
                // currentTab is set first, because onRefresh reloads currentTab and the callbacks
                // update visible views only when their tab equals currentTab.
                activity.currentTab = 1;
                if (activity.allComments != null) {
                    activity.showComments(activity.allComments);
                } else {
                    activity.scrollView.autoRefresh();
                }
                break;
            case R.id.rb_good:
                activity.currentTab = 2;
                if (activity.goodComments != null) {
                    activity.showComments(activity.goodComments);
                } else {
                    activity.scrollView.autoRefresh();
                }
                break;
            case R.id.rb_middle:
                activity.currentTab = 3;
                if (activity.middleComments != null) {
                    activity.showComments(activity.middleComments);
                } else {
                    activity.scrollView.autoRefresh();
                }
                break;
            case R.id.rb_bad:
                activity.currentTab = 4;
                if (activity.badComments != null) {
                    activity.showComments(activity.badComments);
                } else {
                    activity.scrollView.autoRefresh();
                }
                break;
        }
    }
}
