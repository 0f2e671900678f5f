/*
 * Fills the feedback list with one page of cloud function results. Page 1 ends a pull-to-refresh
 * and clears the list first, while any later page ends a load-more and appends. On success each
 * Feedback becomes a FeedbackListItem, and the page's size decides whether more can be pulled. On
 * failure pageNo is stepped back and the error text goes to the activity's handler as a toast.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.customview.FeedbackListItem;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.Feedback;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class FeedbackListCallback extends FunctionCallback<Object> {
    final FeedbackActivity activity;
    
    FeedbackListCallback(FeedbackActivity activity) {
        this.activity = activity;
    }
    
    public void done(Object response, AVException e) {
        // The refresh or load-more indicator is stopped before the result is checked, so it stops
        // on error replies as well.
        if (activity.pageNo == 1) {
            activity.feedbackScroll.stopRefresh();
            activity.scrollContent.removeAllViews();
        } else {
            activity.feedbackScroll.stopLoadMore();
        }
        if (e == null) {
            HashMap map = (HashMap) response;
            if ("0".equals(map.get("status").toString())) {
                String jsonData = JsonUtil.toJson(map.get("data"));
                ArrayList<Feedback> feedbacks = 
                        JsonUtil.parseList(jsonData, Feedback.class);
                if (feedbacks != null) {
                    for (Feedback f : feedbacks) {
                        FeedbackListItem item = new FeedbackListItem(activity, f);
                        activity.scrollContent.addView(item);
                    }
                    // A full page (size at least pageSize) turns load-more on. A shorter page
                    // is the last one and turns it off.
                    if (feedbacks.size() >= activity.pageSize) {
                        activity.feedbackScroll.setPullLoadEnable(true);
                    } else {
                        activity.feedbackScroll.setPullLoadEnable(false);
                    }
                }
            } else {
                // Example: if pageNo is 3 when this reply fails, it becomes 2. The next load-more
                // then asks for pageNo + 1, which is page 3 again.
                activity.pageNo--;
                Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, map.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            // Same rollback for an exception as for a non-"0" status.
            activity.pageNo--;
            Message msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
