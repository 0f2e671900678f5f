/*
 * Handles the reply after SearchMissionActivity asks the server to create an order. The loading
 * dialog is dismissed and the releasing flag cleared first, whatever the outcome, so the user can
 * retry after a failure. A successful reply is turned into an Order. A first-order activity code
 * sends the user to RedEnvelopeActivity; otherwise the shops in resultShopIds are notified and
 * ReleaseMissionActivity opens with the order id. Either way the search screen finishes. Errors
 * are shown as centred toasts.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class OrderCreatedCallback extends FunctionCallback {
    final SearchMissionActivity activity;

    OrderCreatedCallback(SearchMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        activity.releasing = false;
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                // data arrives as generic maps, so it is serialised back to JSON and parsed as an
                // Order. If parsing yields null, nothing more happens and the release dialog stays
                // open.
                String orderStr = JsonUtil.toJson(result.get("data"));
                Order order = JsonUtil.parseObject(orderStr, Order.class);
                if (order != null) {
                    if (activity.missionReleaseDialog != null) {
                        activity.missionReleaseDialog.dismiss();
                    }
                    if (order.getActivityInfo() != null && "firstOrder".equals(order.getActivityInfo().getCode())) {
                        Intent intent = new Intent(activity, RedEnvelopeActivity.class);
                        intent.putExtra("order", order);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        AppUtils.pushOrderMessageToShops(activity,order,activity.resultShopIds);
                        Intent intent = new Intent(activity, ReleaseMissionActivity.class);
                        intent.putExtra("orderId", order.getObjectId());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                        activity.finish();
                    }
                }
            } else {
                AppUtils.showCenteredToast(activity,result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
    }
}
