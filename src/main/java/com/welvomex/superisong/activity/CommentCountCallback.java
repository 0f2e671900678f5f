/*
 * Fills the four comment filter tab labels on the shop comments screen from a count reply. The
 * good, normal and bad counts are parsed from data, and the all tab shows their sum. Non-zero
 * statuses and exceptions are toasted.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CommentCountCallback extends FunctionCallback {

    final ShopCommentsActivity activity;

    CommentCountCallback(ShopCommentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                HashMap countData = (HashMap) result.get("data");
                int goodCount = Integer.parseInt(countData.get("good").toString());
                int middleCount = Integer.parseInt(countData.get("normal").toString());
                int badCount = Integer.parseInt(countData.get("bad").toString());
                // The all count is derived here, not read from the reply. For example, good 5,
                // normal 2 and bad 1 label the tabs 5, 2 and 1, and the all tab 8.
                int allCount = goodCount + middleCount + badCount;
                activity.allTab.setText("全部(" + allCount + ")");
                activity.goodTab.setText("好评(" + goodCount + ")");
                activity.middleTab.setText("中评(" + middleCount + ")");
                activity.badTab.setText("差评(" + badCount + ")");
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
