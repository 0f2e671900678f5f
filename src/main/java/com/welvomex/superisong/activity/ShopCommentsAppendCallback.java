/*
 * Appends one page of shop comments to the cache of a given filter tab, wrapping each Comment in a
 * CommentItem view. Items always go into the tab's list but are added to the visible container
 * only when that tab is current. The load-more indicator is stopped first, and load-more is
 * switched back on only when the page came back full. An empty page shows a toast that there are
 * no more comments.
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

class ShopCommentsAppendCallback extends FunctionCallback {

    final ShopCommentsActivity activity;
    /**
     * Filter tab the request was made for: 1 all, 2 good, 3 middle, 4 bad, the same mapping
     * ShopCommentsFilterListener uses. It can differ from currentTab if the user switched tabs
     * while the request ran.
     */
    final int tab;

    ShopCommentsAppendCallback(ShopCommentsActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void done(Object o, AVException e) {
        // Called first so the load-more indicator stops on every reply, including errors.
        activity.scrollView.stopLoadMore();
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<Comment> list = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), Comment.class);
                if (list != null && list.size() > 0) {
                    ArrayList<CommentItem> targetList = null;
                    // Creates the tab's list if it is still null, so appending works even before
                    // any refresh has filled it.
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
                    for (Comment item : list) {
                        CommentItem commentItem = new CommentItem(activity, item);
                        targetList.add(commentItem);
                        if (activity.currentTab == tab) {
                            activity.commentContainer.addView(commentItem);
                        }
                    }
                    // A page of at least pageSize items means more may follow. With pageSize 10, a
                    // reply of 10 turns load-more on, while a reply of 7 leaves the setting as it
                    // was.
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
