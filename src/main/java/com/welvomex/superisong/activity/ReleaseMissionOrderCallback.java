/*
 * Handles the order-load reply for ReleaseMissionActivity and rebuilds the screen from it. If the
 * parsed order's status is not 1, it toasts, opens OrderDetailActivity and finishes. If the status
 * is 1, it stores the order, resets the countdown fields, redraws the destination marker and the
 * countdown info window, totals the product prices and reloads the shops the order went to, then
 * sets countDownActive. The loading dialog is dismissed at the end on every path except that
 * redirect, which returns first.
 */
package com.welvomex.superisong.activity;

import android.content.Intent;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;

class ReleaseMissionOrderCallback extends FunctionCallback {
    final ReleaseMissionActivity activity;

    ReleaseMissionOrderCallback(ReleaseMissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object avObject, AVException e) {
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) avObject;
            if ("0".equals(result.get("status").toString())) {
                // The "data" value is re-serialised to JSON and parsed as an Order; a null result
                // falls through to the order-info error toast.
                Order returnOrder = JsonUtil.parseObject(JsonUtil.toJson(result.get("data")),
                        Order.class);
                if (returnOrder != null) {
                    // Status 1 is the only value treated as still open; any other value takes the
                    // already-accepted-or-cancelled path.
                    if (returnOrder.getOrderStatus() != 1) {
                        AppUtils.showCenteredToast(activity,
                                "订单已接单或已取消");
                        Intent intent = new Intent(activity, OrderDetailActivity.class);
                        // The id comes from the reply: on the first load activity.order is still null.
                        intent.putExtra("orderId", returnOrder.getObjectId());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                        activity.finish();
                        return;
                    } else {
                        // The held order is replaced only on this path, so the redirect branch
                        // leaves activity.order untouched.
                        activity.order = returnOrder;
                        // The countdown restarts from the order's updatedAt, with App.taskOrderTime
                        // seconds remaining.
                        activity.startTime = AppUtils.toDeviceMillis(activity.order.getUpdatedAt());
                        activity.remainingSeconds = App.taskOrderTime;
                        // clear() removes every overlay from the map before the destination marker
                        // is added again, so repeated loads do not stack markers.
                        activity.baiduMap.clear();
                        LatLng destinationCoord = new LatLng(
                                returnOrder.getGeoPoint().getLatitude(),
                                returnOrder.getGeoPoint().getLongitude());
                        MapStatusUpdate destinationStatus =
                                MapStatusUpdateFactory.newLatLngZoom(destinationCoord, 20);
                        activity.baiduMap.animateMapStatus(destinationStatus, 1000);
                        BitmapDescriptor destinationIcon =
                                BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);
                        MarkerOptions destinationMarkerOption = new MarkerOptions()
                                .position(destinationCoord)
                                .icon(destinationIcon)
                                .zIndex(9)
                                .draggable(false);
                        activity.baiduMap.addOverlay(destinationMarkerOption);
                        // The info window is built once around countDownCard with a y offset of 20
                        // and then reused. On later loads the card text is blanked and the same
                        // window is shown again, still at the coordinate it was built with.
                        if (activity.infoWindow == null) {
                            activity.infoWindow = new InfoWindow(activity.countDownCard,
                                    destinationCoord, 20);
                            activity.baiduMap.showInfoWindow(activity.infoWindow);
                        } else {
                            activity.countDownCard.setCountDown("");
                            activity.baiduMap.showInfoWindow(activity.infoWindow);
                        }
                        // The total is the sum of price times quantity. For example, 2 × 3.5 plus
                        // 1 × 4.0 gives 11.0, which roundTo then rounds to two decimal places.
                        float amount = 0.0f;
                        for (OrderMissionProduct product : activity.order.getProductAttribute()) {
                            float price = product.getProductPrice();
                            amount += (price * product.getProductNumber());
                        }
                        activity.amount = AppUtils.roundTo(amount, 2);
                        activity.restoreSelections();
                        // shopIds is emptied first so that no ids from an earlier load remain; it
                        // is then refilled from the order's shop attributes before loadShopList
                        // and the count text use it.
                        activity.shopIds.clear();
                        for (ShopAttribute shopAttribute : returnOrder.getShopAttribute()) {
                            activity.shopIds.add(shopAttribute.getShopId());
                        }
                        activity.loadShopList(activity.shopIds);
                        activity.resultTips.setText("你的订单已发布到附近" + activity.shopIds.size() + "个卖家");
                        // countDownActive is set last, after the order, startTime and
                        // remainingSeconds are in place.
                        activity.countDownActive = true;
                    }
                } else {
                    AppUtils.showCenteredToast(activity, "订单信息错误");
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
        // The redirect branch returns before reaching this, so the dialog is not dismissed on that
        // path.
        activity.loadingDialog.dismiss();
    }
}
