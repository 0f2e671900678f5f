/*
 * Turns the shop-list cloud reply into map markers for ReleaseMissionActivity. The reply's
 * "status" must be "0" before the "data" value is parsed as a list of Shop and handed to
 * showShopMarkers. A non-zero status toasts the server "msg", and an exception toasts its message.
 * This callback never touches a loading dialog.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the shops from the reply as map markers. A null parse shows an error toast, while an empty list still
 * goes to showShopMarkers.
 */
class ReleaseMissionShopsCallback extends FunctionCallback {
    final ReleaseMissionActivity activity;

    ReleaseMissionShopsCallback(ReleaseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object obj, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) obj;
            if ("0".equals(result.get("status").toString())) {
                // Round-tripping through JSON turns the untyped map structure of the cloud reply
                // into typed Shop objects.
                ArrayList<Shop> shops = JsonUtil.parseList(JsonUtil.toJson(result.get("data")),
                        Shop.class);
                if (shops != null) {
                    activity.showShopMarkers(shops);
                } else {
                    AppUtils.showCenteredToast(activity, "订单信息错误");
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
