/*
 * Fills the shop screen's news list from a reply. On status "0" the data is parsed into
 * ShopDynamicState items, and each one is added as a ShopNewsListItem to the ll_news_list layout.
 * Non-zero statuses and exceptions are toasted.
 */
package com.welvomex.superisong.activity;

import android.widget.LinearLayout;

import com.welvomex.superisong.R;
import com.welvomex.superisong.customview.ShopNewsListItem;
import com.welvomex.superisong.model.ShopDynamicState;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopNewsLoadCallback extends FunctionCallback {

    final ShopInfoActivity activity;

    ShopNewsLoadCallback(ShopInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap)o;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<ShopDynamicState> list = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), ShopDynamicState.class);
                // Old rows are removed only when the new list has entries, so an empty or
                // unparsable reply keeps the news shown before.
                if (list != null && list.size() > 0) {
                    LinearLayout ll = (LinearLayout)activity.findViewById(R.id.ll_news_list);
                    // Cleared before adding so repeated loads replace the rows instead of stacking
                    // them.
                    ll.removeAllViews();
                    for (ShopDynamicState item : list) {
                        ll.addView(new ShopNewsListItem(activity, item));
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
