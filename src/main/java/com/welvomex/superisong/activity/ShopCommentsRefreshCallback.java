/*
 * Replaces the cached comments of one filter tab with a fresh first page. After the refresh
 * indicator stops, a status "0" reply is parsed into Comment objects. These are wrapped as
 * CommentItem views and replace the tab's old list, which goes to showComments only if that tab is
 * still current. Load-more is turned on again for a full page, and errors and non-zero statuses
 * are toasted.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.customview.CommentItem;
import com.welvomex.superisong.model.Comment;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopCommentsRefreshCallback extends FunctionCallback {

    final ShopCommentsActivity activity;
    /**
     * Tab the refresh was started for, using the same 1 to 4 mapping as the append callback.
     */
    final int tab;

    ShopCommentsRefreshCallback(ShopCommentsActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.scrollView.stopRefresh();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<Comment> list = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), Comment.class);
                // Unlike the append callback, an empty list that is not null is accepted here. A
                // tab with no comments therefore ends up with an empty list instead of null, so
                // the filter listener shows it instead of calling autoRefresh again.
                if (list != null) {
                    ArrayList<CommentItem> targetList = null;
                    switch (tab) {
                        case 1:
                            if (activity.allComments == null) {
                                activity.allComments = new ArrayList<>();
                            }
                            targetList = activity.allComments;
                            break;
                        case 2:
                            if (activity.goodComments == null) {
                                activity.goodComments = new ArrayList<>();
                            }
                            targetList = activity.goodComments;
                            break;
                        case 3:
                            if (activity.middleComments == null) {
                                activity.middleComments = new ArrayList<>();
                            }
                            targetList = activity.middleComments;
                            break;
                        case 4:
                            if (activity.badComments == null) {
                                activity.badComments = new ArrayList<>();
                            }
                            targetList = activity.badComments;
                            break;
                    }
                    // Cleared before filling so a refresh never keeps items from earlier pages.
                    targetList.clear();
                    for (Comment item : list) {
                        CommentItem commentItem = new CommentItem(activity, item);
                        targetList.add(commentItem);
                    }
                    if (activity.currentTab == tab) {
                        activity.showComments(targetList);
                    }
                    // For example, with pageSize 10 a full first page of 10 turns load-more on,
                    // while a page of 4 comments leaves it unchanged.
                    if (activity.currentTab == tab && list.size() >= activity.pageSize) {
                        activity.scrollView.setPullLoadEnable(true);
                    }
                } else {
                    AppUtils.showCenteredToast(activity, "没有更多评价了");
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
