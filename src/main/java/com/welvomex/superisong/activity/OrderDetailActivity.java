/*
 * Shows one stored order and lets the buyer call the shop, confirm receipt, cancel the order or
 * comment on it. onCreate reads the "orderId" extra, and loadOrder asks the
 * "getOrderInfoByOrderId" cloud function for that order, handing OrderDetailLoadCallback this
 * activity. bindOrder fills the status timeline, receiver, products, prices and time rows from the
 * order field, then sets which action buttons show. Confirm, cancel and comment each call a cloud
 * function with the order, shop and user ids. While started, the activity is App.pushCallback and
 * reloads when a push message reports a change to this order.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.callback.OrderCommentCallback;
import com.welvomex.superisong.customview.GoodsListItem;
import com.welvomex.superisong.customview.ProcessItem;
import com.welvomex.superisong.dialog.OrderCancelDialog;
import com.welvomex.superisong.dialog.OrderCommentDialog;
import com.welvomex.superisong.dialog.OrderConfirmDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.ActivityInfo;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.OrderStatus;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends Activity implements View.OnClickListener,
        HandlePushMessageCallback, OrderCommentCallback {

    private LinearLayout processLayout;
    private ImageView callButton;
    private Button confirmButton;
    private Button commentButton;
    private TextView tipsView;
    /**
     * Null until a load result is assigned to it; bindOrder and the action methods read it
     * directly.
     */
    Order order;
    OrderConfirmDialog confirmDialog;
    OrderCancelDialog cancelDialog;
    OrderCommentDialog commentDialog;
    WaitingDialog loadingDialog; // loading
    /**
     * Set when a confirm or cancel starts and never cleared by this class's methods, so only one
     * of those requests can start here; comments do not check it.
     */
    boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        findViewById(R.id.action_back).setOnClickListener(this);
        confirmDialog = new OrderConfirmDialog(this);
        cancelDialog = new OrderCancelDialog(this);
        commentDialog = new OrderCommentDialog(this);
        loadingDialog = new WaitingDialog(this);

        // All three dialogs report back to this activity; onComment is the OrderCommentCallback
        // route into submitComment.
        cancelDialog.setCallback(this);
        confirmDialog.setCallback(this);
        commentDialog.setCallback(this);

        processLayout = (LinearLayout) findViewById(R.id.ll_process);
        callButton = (ImageView) findViewById(R.id.action_order_call);
        confirmButton = (Button) findViewById(R.id.action_order_confirm);

        commentButton= (Button) findViewById(R.id.action_order_comment);
        tipsView= (TextView) findViewById(R.id.tv_tips);

        findViewById(R.id.action_order_call).setOnClickListener(this);
        findViewById(R.id.action_order_confirm).setOnClickListener(this);
        findViewById(R.id.action_order_comment).setOnClickListener(this);
        findViewById(R.id.action_order_cancel).setOnClickListener(this);

        Intent data = getIntent();
        String orderId = data.getStringExtra("orderId");
        // A missing or empty id only shows a toast, so the views keep their layout defaults and
        // order stays null.
        if (orderId != null && !orderId.isEmpty())
            loadOrder(orderId);
        else
            AppUtils.showCenteredToast(this,"订单不存在");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            // 动画
            overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
            break;
        // Starts the confirm-receipt update; the submitting flag lets only one such update start.
        case R.id.action_confirm:
            if (!submitting) {
                submitting = true;
                confirmReceipt();
            }
            break;
        case R.id.action_order_call:
            // The order must be loaded and hold at least one shop attribute, because the first
            // shop's admin phone is dialled.
            AppUtils.dialPhone(OrderDetailActivity.this,
                    order.getShopAttribute().get(0).getShopAdminMobilePhone());
            break;
        case R.id.action_order_confirm:
            confirmDialog.show();
            break;
        case R.id.action_order_comment:
            commentDialog.show();
            break;
        case R.id.action_abandon:
            // Status 3 or higher is refused; status 1 or 2 goes on to cancelOrder.
            if (order.getOrderStatus()>=3){
                AppUtils.showCenteredToast(this,"商家已开始送货,不能取消订单");
            }else {
                if (!submitting) {
                    submitting = true;
                    cancelOrder();
                }
            }

            break;
        case R.id.action_order_cancel:
            cancelDialog.show();
            break;
        }
    }

    final void bindOrder() {

        TextView orderTypeView= (TextView) findViewById(R.id.tv_order_type);

        if (3 == order.getType())
            orderTypeView.setText("普通订单");
        else if (1 == order.getType())
            orderTypeView.setText("预约订单");
        else if (2== order.getType())
            orderTypeView.setText("任务订单");

        // Remove old view
        processLayout.removeAllViews();

        // A lone status gets item style 0. With several, the first gets 3, the last gets 1 and any
        // between get 2, so three statuses give 3, 2, 1. An empty list adds nothing, since the
        // loop does not run.
        if (order.getOrderStatusList().size() == 1) {

            OrderStatus status = order.getOrderStatusList().get(0);
            processLayout
                    .addView(new ProcessItem(this, 0, OrderStatus
                            .getContentByStatus(status.getOrderStatus()) +
                            "  " +
                            AppUtils.convertTimeFormat(
                                    status.getCreatedAt(), "yyyy-MM-dd HH:mm")));


        } else {
            // Add status to process.
            for (int i = 0; i < order.getOrderStatusList().size(); i++) {
                OrderStatus status = order.getOrderStatusList().get(i);
                if (i == 0) {

                    processLayout
                            .addView(new ProcessItem(this, 3, OrderStatus
                                    .getContentByStatus(status.getOrderStatus()) +
                                    "  " +
                                    AppUtils.convertTimeFormat(
                                            status.getCreatedAt(), "yyyy-MM-dd HH:mm")));
                } else if (i == order.getOrderStatusList().size() - 1) {

                    processLayout
                            .addView(new ProcessItem(this, 1, OrderStatus
                                    .getContentByStatus(status.getOrderStatus()) +
                                    "  " +
                                    AppUtils.convertTimeFormat(
                                            status.getCreatedAt(), "yyyy-MM-dd HH:mm")));
                } else {
                    processLayout
                            .addView(new ProcessItem(this, 2, OrderStatus
                                    .getContentByStatus(status.getOrderStatus()) +
                                    "  " +
                                    AppUtils.convertTimeFormat(
                                            status.getCreatedAt(), "yyyy-MM-dd HH:mm")));
                }

            } // of for

        }
        TextView orderNoText=(TextView)findViewById(R.id.tv_order_sn);
        orderNoText.setText("订单编号:"+order.getOrderNo());

        // Add basic information to views.
        // Address
        TextView nick = (TextView) findViewById(R.id.et_nick);
        TextView phone = (TextView) findViewById(R.id.et_phone);
        TextView address = (TextView) findViewById(R.id.tv_address);

        nick.setText(order.getDeliveryAddress().getName());
        phone.setText(order.getDeliveryAddress().getPhoneNumber());
        // The main and detail address are joined with no separator, and a null detail adds
        // nothing.
        address.setText(order.getDeliveryAddress().getAddress()+(order.getDeliveryAddress().getDetailAddress()==null?"":order.getDeliveryAddress().getDetailAddress()));

        // Set time, tips.
        bindTimeRows(order.getType());

        // Remark
        if (order.getRemark() != null && !order.getRemark().isEmpty()) {
            TextView remark = (TextView) findViewById(R.id.tv_remark);
            remark.setText("备注:" + order.getRemark());
            remark.setVisibility(View.VISIBLE);
        }

        // Init goods list
        LinearLayout goodsList = (LinearLayout) findViewById(R.id.ll_goods_list);
        goodsList.removeAllViews(); // Clear!
        float tot_goods = 0;
        // The subtotal is recomputed from each stored product's price times number, without
        // rounding, and is separate from the stored amount shown below.
        for (OrderMissionProduct p : order.getProductAttribute()) {
            tot_goods += (p.getProductPrice() * p.getProductNumber());
            goodsList.addView(new GoodsListItem(this, p));
        }
        TextView total_goods = (TextView) findViewById(R.id.tv_goods_prices);
        total_goods.setText(AppUtils.formatDecimal(tot_goods)+"元");

        // Shop name.
        ((TextView) findViewById(R.id.tv_shop_name)).setText(order.getShopAttribute().get(0).getShopName());

        // Update current price
        ((TextView) findViewById(R.id.tv_price)).setText(AppUtils
                .formatDecimal(order.getAmount()) + "元");

        // Re-visible buttons
        updateActionButtons();

        bindActivityInfo();
    }

    private void bindActivityInfo() {
        if (order.getActivityInfo() != null) {
            ActivityInfo info = order.getActivityInfo();
            // Only a "firstOrder" activity changes the price. Its money is taken off the amount,
            // floored at 0: an amount of 10.25 with money 15 shows 0, and with money 5 it shows
            // 5.25. The red-envelope row is then revealed.
            if ("firstOrder".equals(info.getCode())) {
                TextView total_pay = (TextView) findViewById(R.id.tv_price);
                float price = order.getAmount() - info.getMoney();
                total_pay.setText(AppUtils
                        .formatDecimal(price < 0 ? 0 : price) + "元");

                // Show red envelope textview.
                TextView tv_redEnvelope = (TextView) findViewById(R.id.tv_red_envelope);
                tv_redEnvelope.setText(info.getMoney() + "元");

                View ll_redEnvelope = findViewById(R.id.ll_red_envelope);
                ll_redEnvelope.setVisibility(View.VISIBLE);
            }
        }
    }


    private void bindTimeRows(int type) {
        // Remove unwanted views
        switch (type) {
            // Normal (3) and task (2) orders show the limit row. A deliveryTime of "0" or empty
            // reads as no limit, and any other value as that many minutes, e.g. "30" shows 30
            // minutes.
            case 3:
            case 2:

                findViewById(R.id.ll_book_time).setVisibility(View.GONE);

                TextView limit_time = (TextView) findViewById(R.id.tv_limit_time);
                limit_time.setText("0".equals(order.getDeliveryTime()) || order.getDeliveryTime().isEmpty() ? "不限" : (order.getDeliveryTime() + "分钟"));
                TextView fee= (TextView) findViewById(R.id.tv_fee);
                fee.setText(AppUtils
                        .formatDecimal(order.getTip()) + "元");
                break;
            // Reservations hide the limit row and show the stored appointment text as it is; other
            // types change neither row.
            case 1:
                findViewById(R.id.ll_limit_time).setVisibility(View.GONE);
                TextView book_time = (TextView) findViewById(R.id.tv_book_time);
                book_time.setText(order.getAppointmentTime());

                TextView tip = (TextView) findViewById(R.id.tv_fee);
                tip.setText(AppUtils
                        .formatDecimal(order.getTip()) + "元");
                break;
        }
    }

    /**
     * All four controls are hidden first, so a reload never leaves an earlier status's controls
     * visible. Each status then reveals its own, and an unlisted status leaves all four hidden;
     * the cancel button is not touched here.
     */
    private void updateActionButtons() {
        int status = order.getOrderStatus();
        callButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        switch (status) {

            case 1:
                // Task orders (type 2) do not show the call button.
                if (order.getType() != 2){
                    callButton.setVisibility(View.VISIBLE);
                }
                tipsView.setText("等待商家接单");
                tipsView.setVisibility(View.VISIBLE);
                break;
            case 2:
                callButton.setVisibility(View.VISIBLE);
                tipsView.setText("等待商家发货");
                tipsView.setVisibility(View.VISIBLE);
                break;
            case 3:
                callButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case 4:

                // A value of 2 marks the order as commented; any other value still offers the
                // comment button.
                int isCommented = order.getIsCommented();

                if ((2 == isCommented )){
                    tipsView.setText("已完成");
                    tipsView.setVisibility(View.VISIBLE);
                }else {
                    commentButton.setVisibility(View.VISIBLE);
                }



                break;
            case 5:
                tipsView.setText("已取消");
                tipsView.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Called from onCreate and from the push handler; each call shows the loading dialog again and
     * starts a new request.
     */
    void loadOrder(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);

        loadingDialog.show();

        CloudApi.callCloudFunction("getOrderInfoByOrderId", params, new OrderDetailLoadCallback(OrderDetailActivity.this));
    }

    private void confirmReceipt() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", order.getShopAttribute().get(0).getShopId());
        params.put("orderId", order.getObjectId());
        // Status 4 is the one updateActionButtons treats as finished, where it offers the comment
        // button.
        params.put("orderStatus", 4);
        params.put("orderType", order.getType());

        loadingDialog.show();

        CloudApi.callCloudFunction("updateOrderInfoByOrderId",
                params, new ReceiveGoodsCallback(this));
    }

    private void cancelOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", order.getShopAttribute().get(0).getShopId());
        params.put("orderId", order.getObjectId());
        // Status 5 is the state updateActionButtons shows as cancelled.
        params.put("orderStatus", 5);
        params.put("orderType", order.getType());

        loadingDialog.show();

        CloudApi.callCloudFunction("updateOrderInfoByOrderId",
                params, new CancelOrderCallback(this));
    }

    private void submitComment(int speedStars, int serviceStars,
            String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", order.getShopAttribute().get(0).getShopId());
        params.put("userId", App.userInfo.getObjectId());
        params.put("orderId", order.getObjectId());
        // Stars are scaled by 20, so 4 speed stars send 80.
        params.put("speed", speedStars * 20);
        params.put("service", serviceStars * 20);
        params.put("content", content);

        loadingDialog.show();

        CloudApi.callCloudFunction("saveComment", params, new CommentOrderCallback(this));
    }

    // Handle OrderCommentDialog callback.
    @Override
    public void onComment(int speedStars, int serviceStars,String content) {
        submitComment(speedStars,serviceStars,content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and clearing in onStop limits push handling to the time this activity
        // is started.
        App.pushCallback = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if this activity still holds the slot, so a screen started later that took
        // it keeps it.
        if (App.pushCallback == this)
            App.pushCallback = null;
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        // Only type 2 messages for this same order trigger a reload, once the order has loaded.
        if (message.getMessageType() == 2) {
            if (order != null && message.getOrderId().equals(order.getObjectId())){
                AppUtils.showCenteredToast(this,"订单状态有变化啦");
                // Reload order.
                loadOrder(order.getObjectId());
            }
        }
        // Always returns false, whether or not the message led to a reload.
        return false;
    }


}
