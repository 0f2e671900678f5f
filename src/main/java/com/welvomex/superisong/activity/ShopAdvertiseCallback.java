/*
 * Builds ShopActivity's advert views from a successful reply's data list. Each advert's picture
 * URL goes through createAdView into adImages. adImages is created on first use and emptied before
 * later fills, so a repeated reply replaces the views instead of appending to them. The views are
 * attached through addAdViews only while the first category (selectedTypeIndex 0) is selected.
 * Error statuses and exceptions are shown as centred toasts.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.SystemAdvertise;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopAdvertiseCallback extends FunctionCallback {
    final ShopActivity activity;
    ShopAdvertiseCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                String data = JsonUtil.toJson(result.get("data"));
                ArrayList<SystemAdvertise> advertises = JsonUtil.parseList(data, SystemAdvertise.class);
                // An empty or unparsable list leaves adImages and any attached views unchanged.
                if (advertises != null && advertises.size() > 0) {
                    if (activity.adImages == null) {
                        activity.adImages = new ArrayList<>();
                    } else {
                        activity.adImages.clear();
                    }
                    for (SystemAdvertise advertise : advertises) {
                        activity.adImages.add(activity.createAdView(advertise.getPicUrl()));
                    }
                    if (activity.selectedTypeIndex == 0) {
                        activity.addAdViews();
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
