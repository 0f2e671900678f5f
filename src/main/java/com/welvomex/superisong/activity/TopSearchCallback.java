/*
 * Fills the hot-search area of SearchMissionActivity from a cloud reply. Each TopSearch in the
 * parsed "data" list becomes a TopSearchView built from its hot keyword. A non-zero status toasts
 * the server "msg", and an exception toasts its message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.customview.TopSearchView;
import com.welvomex.superisong.model.TopSearch;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class TopSearchCallback extends FunctionCallback {
    final SearchMissionActivity activity;

    TopSearchCallback(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object avObject, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) avObject;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<TopSearch> topSearches = JsonUtil.parseList(JsonUtil.toJson(result.get("data")),
                        TopSearch.class);
                // A null parse adds nothing and shows no toast, unlike the non-zero-status branch.
                if (topSearches != null) {
                    for (TopSearch topSearch : topSearches) {
                        TopSearchView topSearchView = new TopSearchView(activity, topSearch.getHotKeyWord(),
                                activity);
                        // Views are appended to whatever topSearchLayout already holds, and
                        // nothing is removed first, so a second reply adds another set.
                        activity.topSearchLayout.addView(topSearchView);
                    }
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
