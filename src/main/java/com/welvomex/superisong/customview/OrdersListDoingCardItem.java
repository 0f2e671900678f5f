/*
 * Shows one in-progress order as a card in a list and lets the user act on it: open its screen,
 * call the shop, confirm receipt, cancel, or rate it. The constructor that takes an Order stores
 * it, and init then inflates the layout, finds the views and fills them through setState, setTime,
 * setControl and setActivityInfo, each of which reads the order's type and status. Confirm, cancel
 * and comment each send a request to a cloud function. On success they update the local Order
 * where needed and pass it to the OrderRefreshCallback. A horizontal swipe on the root view slides
 * the card to uncover a cancel button, and timeRefresh can be called with the current device time
 * to redraw the elapsed-time or countdown text.
 */
package com.welvomex.superisong.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.activity.ReleaseMissionActivity;
import com.welvomex.superisong.callback.OrderCommentCallback;
import com.welvomex.superisong.callback.OrderRefreshCallback;
import com.welvomex.superisong.dialog.OrderCancelDialog;
import com.welvomex.superisong.dialog.OrderCommentDialog;
import com.welvomex.superisong.dialog.OrderConfirmDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.ActivityInfo;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.DetailDatabaseHelper;
import com.welvomex.superisong.util.RedEnvelopeIcons;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons and as the OrderCommentCallback. The comment
 * dialog is given this object as its callback in init, so a rating comes back through onComment.
 */
public class OrdersListDoingCardItem extends LinearLayout implements View.OnClickListener,OrderCommentCallback {
    /**
     * The order this card shows; every render method and request reads it. It must be set before
     * init runs, which only the constructor taking an Order does.
     */
    Order mOrder;
    /**
     * Device-time milliseconds of the order's last update, set by setTime; timeRefresh measures
     * elapsed seconds from it.
     */
    private long updateTimestamp;
    private LinearLayout llGoodsList;
    private TextView tvShopName,tvOrderSn;
    private TextView tvTips,tvAmount;
    private TextView tvTimeTitle,tvTimeContent;
    private ImageView ivCall;
    private Button btnConfirm,btnComment;
    /**
     * Set while a confirm or cancel request is pending so repeated clicks don't send a second one;
     * each request's done callback clears it.
     */
    boolean isUpdate=false;
    Context context;
    private OrderCancelDialog orderCancelDialog;
    private OrderConfirmDialog orderConfirmDialog;
    OrderCommentDialog orderCommentDialog;
    /**
     * Receives the order after a successful confirm, cancel or comment.
     */
    OrderRefreshCallback callback;
    /**
     * Created on first use and then shared by the confirm, cancel and comment requests.
     */
    WaitingDialog waitingDialog;
    /**
     * The order and callback are assigned before init because init renders from mOrder straight
     * away.
     */
    public OrdersListDoingCardItem(Context context, Order order,OrderRefreshCallback callback) {
        super(context);
        this.callback=callback;
        this.mOrder=order;
        init(context, null, 0);
    }

    public OrdersListDoingCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public OrdersListDoingCardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    /**
     * Wires up the dialogs and views, then renders. setActivityInfo runs last, so a first-order
     * discount can replace the amount that setState has just written.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.customview_orders_list_doing_item, this,true);
        // Tapping the product strip opens either the task screen or the detail screen; onClick
        // decides which.
        findViewById(R.id.ll_goods_list).setOnClickListener(this);
        orderConfirmDialog=new OrderConfirmDialog(context);
        orderCancelDialog=new OrderCancelDialog(context);
        orderCommentDialog=new OrderCommentDialog(context);

        orderCancelDialog.setCallback(this);
        orderConfirmDialog.setCallback(this);
        orderCommentDialog.setCallback(this);

        ivCall= (ImageView) findViewById(R.id.action_order_call);
        btnConfirm= (Button) findViewById(R.id.action_order_confirm);
        btnComment= (Button) findViewById(R.id.action_order_comment);

        tvTips= (TextView) findViewById(R.id.tv_tips);
        tvTimeTitle= (TextView) findViewById(R.id.tv_time_tile);
        tvTimeContent= (TextView) findViewById(R.id.tv_time_content);
        tvAmount= (TextView) findViewById(R.id.tv_amount);
        tvShopName= (TextView) findViewById(R.id.tv_shop_name);
        tvOrderSn= (TextView) findViewById(R.id.tv_order_sn);

        llGoodsList= (LinearLayout) findViewById(R.id.ll_goods_list);
        setState();
        setTime();
        setControl();
        setActivityInfo();
    }

    /**
     * For a "firstOrder" activity, shows the red-envelope icon and the discounted amount. This
     * only happens when RedEnvelopeIcons returns an icon for that money value; on -1 the plain
     * amount from setState stays.
     */
    private void setActivityInfo(){
        if(mOrder.getActivityInfo()!=null){
            ActivityInfo activityInfo=mOrder.getActivityInfo();
            if ("firstOrder".equals(activityInfo.getCode())){
                ImageView imageView= (ImageView) findViewById(R.id.iv_red_envelope);
                int resourceId=RedEnvelopeIcons.getOrderEnvelopeIcon(activityInfo.getMoney());
                if(resourceId!=-1) {
                    // The discounted price is floored at zero: an amount of 15 with a money value
                    // of 20 shows 0, while 30 and 20 shows 10.
                    float minus=mOrder.getAmount() - activityInfo.getMoney();
                    minus=minus<0?0:minus;
                    tvAmount.setText(AppUtils.formatDecimal(minus) + "元");
                    imageView.setImageResource(resourceId);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills in the shop name, order number, product thumbnails and total amount.
     */
    private void setState(){
        // The shop name is set only for orders with exactly one shop, and not for a type 2 order
        // in status 1. Otherwise the layout's own text stays.
        if(mOrder.getShopAttribute().size()==1){
            if(mOrder.getOrderStatus()==1){
                if(mOrder.getType()==2){
                }else {
                    tvShopName.setText(mOrder.getShopAttribute().get(0).getShopName());
                }
            }else {
                tvShopName.setText(mOrder.getShopAttribute().get(0).getShopName());
            }


        }
        tvOrderSn.setText("订单编号:" + mOrder.getOrderNo());
        // Clears any thumbnails already in the strip before new ones are added.
        llGoodsList.removeAllViews();
        int productCount=0;
        // Only products with a non-null image URL get a thumbnail, loaded through App.imageLoader
        // with default_goods as both the placeholder and the error image.
        for (OrderMissionProduct pro : mOrder.getProductAttribute()) {
            productCount++;
            if (pro.getImageUrl() != null) {
                NetworkImageView networkImageView= (NetworkImageView) LayoutInflater.from(context).inflate(R.layout.network_image_view, llGoodsList,false);
                networkImageView.setDefaultImageResId(R.mipmap.default_goods);
                networkImageView.setErrorImageResId(R.mipmap.default_goods);
                networkImageView.setImageUrl(pro.getImageUrl(),App.imageLoader);

                llGoodsList.addView(networkImageView);
            }
            // Every product counts, with or without an image. After the ninth, productCount is 9,
            // which is over 8, so at most nine products are read and a tenth is never reached.
            if(productCount>8)break;
        }
        tvAmount.setText(AppUtils.formatDecimal(mOrder.getAmount())+"元");

    }

    /**
     * Sets the time title for the current type and status, and timeRefresh later fills in the
     * changing value. The exception is type 1 in status 1 or 2, where the appointment time is
     * written directly.
     */
    private void setTime(){
        // Converted with AppUtils.toDeviceMillis so it can be compared with the device timestamps
        // passed to timeRefresh.
        updateTimestamp=AppUtils.toDeviceMillis(mOrder.getUpdatedAt());
        if (mOrder.getType() == 2) {
            switch (mOrder.getOrderStatus()) {
                case 1:
                    tvTimeTitle.setText("抢单倒计时");
                    break;
                case 2:
                    tvTimeTitle.setText("备货已用时");
                    break;
                case 3:
                    tvTimeTitle.setText("送货已用时");
                    break;
                default:
                    break;
            }
        }else if(mOrder.getType()==3){
            switch (mOrder.getOrderStatus()){
                case 1:
                    tvTimeTitle.setText("接单已用时");
                    break;
                case 2:
                    tvTimeTitle.setText("备货已用时");
                    break;
                case 3:
                    tvTimeTitle.setText("送货已用时");
                    break;
                default:
                    break;
            }
        }else if(mOrder.getType()==1) {
            switch (mOrder.getOrderStatus()){
                case 1:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case 2:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case 3:
                    tvTimeTitle.setText("送货已用时");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides every action first so that only those matching the status show. Status 1 shows the
     * waiting tip, plus the call icon unless the type is 2. Status 2 shows the call icon and the
     * shipping tip, 3 shows call and confirm-receipt, and 4 shows comment; any other status shows
     * none.
     */
    private void setControl(){
        ivCall.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        btnComment.setVisibility(View.GONE);
        tvTips.setVisibility(View.GONE);
        switch (mOrder.getOrderStatus()){
            case 1:
                if (mOrder.getType() == 2) {
                } else {
                    ivCall.setVisibility(View.VISIBLE);
                }
                tvTips.setText("等待商家接单");
                tvTips.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivCall.setVisibility(View.VISIBLE);
                tvTips.setText("等待商家发货");
                tvTips.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivCall.setVisibility(View.VISIBLE);
                btnConfirm.setVisibility(View.VISIBLE);
                break;
            case 4:
                btnComment.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * X position where the current touch went down, relative to the root view.
     */
    float mStartX;
    /**
     * Width of the cancel button, which is the full swipe distance.
     */
    int mWidth;
    /**
     * Scroll offset shown during the drag, kept between 0 and mWidth.
     */
    int mOffXTmp;
    /**
     * Offset the card rests at after the last release: 0 when closed, mWidth when open.
     */
    int mOffX;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout so the cancel button's measured width is known. The listeners
        // below are set again on every layout pass.
        mWidth=findViewById(R.id.action_order_cancel).getMeasuredWidth();
        findViewById(R.id.action_order_cancel).setOnClickListener(this);
        findViewById(R.id.action_order_call).setOnClickListener(this);
        findViewById(R.id.action_order_confirm).setOnClickListener(this);
        findViewById(R.id.action_order_comment).setOnClickListener(this);
        // Horizontal swipe reveals the cancel action; on release it snaps fully open or closed
        findViewById(R.id.root).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // Returning true on down is what makes the root view receive the following
                    // move and up events.
                    case MotionEvent.ACTION_DOWN:
                        mStartX = event.getX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float gap=mStartX - event.getX();
                        // Drags of a fifth of the button width or less are ignored, so small
                        // jitters don't scroll. With a 200 px button, moves of up to 40 px do
                        // nothing.
                        if(Math.abs(gap)>mWidth/5){
                            // A positive gap means a leftward drag, which opens the card further
                            // from its resting offset; the result is then clamped to 0..mWidth.
                            mOffXTmp=mOffX+(int)gap;
                            if(mOffXTmp>mWidth){
                                mOffXTmp=mWidth;
                            }else if(mOffXTmp<0){
                                mOffXTmp=0;
                            }
                            v.scrollTo(mOffXTmp, 0);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Snaps open if the card was dragged past half the width: with mWidth 200,
                        // an offset of 120 snaps to 200 and 90 snaps to 0. A tap without a large
                        // enough move keeps the previous mOffXTmp, so an open card stays open.
                        if(mOffXTmp>mWidth/2){
                            mOffXTmp=mWidth;
                            mOffX=mWidth;
                        }else {
                            mOffXTmp=0;
                            mOffX=0;

                        }
                        v.scrollTo(mOffX, 0);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Dispatches by view id. No view in this class registers action_confirm or action_abandon;
     * they are handled for any other source that passes clicks to this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.action_confirm:
                if(!isUpdate) {
                    isUpdate=true;
                    confirmOrder();
                }
                break;
            case R.id.ll_goods_list:
                // A type 2 order still in status 1 opens ReleaseMissionActivity, and anything else
                // opens OrderDetailActivity, both with the objectId as "orderId". The context is
                // cast to Activity for the transition, so the card needs an Activity context.
                if(mOrder.getType()==2&&mOrder.getOrderStatus()==1){
                    Intent intent=new Intent(context,ReleaseMissionActivity.class);
                    intent.putExtra("orderId",mOrder.getObjectId());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                }else {
                    Intent intent=new Intent(context,OrderDetailActivity.class);
                    intent.putExtra("orderId", mOrder.getObjectId());
                    ((Activity)context).startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                }
                break;
            // Dials the admin phone of the first shop, so the order needs at least one shop
            // attribute.
            case R.id.action_order_call:
                AppUtils.dialPhone(context, mOrder.getShopAttribute().get(0).getShopAdminMobilePhone());
                break;
            case R.id.action_order_confirm:
                orderConfirmDialog.show();
                break;
            case R.id.action_order_comment:
                orderCommentDialog.show();
                break;
            // Cancelling is refused with a toast once the status is 3 or higher. Below that, the
            // cancel request is sent unless one is already pending.
            case R.id.action_abandon:
                if(mOrder.getOrderStatus()>=3){
                    AppUtils.showCenteredToast(context,"商家已开始送货,不能取消订单");
                }else if(!isUpdate){
                    isUpdate=true;
                    cancelOrder();
                }
                break;
            // The swipe-revealed button only opens the dialog; the request itself is sent by
            // cancelOrder.
            case R.id.action_order_cancel:
                orderCancelDialog.show();
                break;
        }
    }

    /**
     * Asks updateOrderInfoByOrderId to set status 4, identifying the order by user, first shop,
     * order id and type.
     */
    private void confirmOrder(){

        Map<String,Object> params=new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", mOrder.getShopAttribute().get(0).getShopId());
        params.put("orderId", mOrder.getObjectId());
        params.put("orderStatus", 4);
        params.put("orderType", mOrder.getType());
        orderConfirmDialog.dismiss();
        // The waiting dialog is created lazily and reused by the confirm, cancel and comment
        // requests.
        if(waitingDialog==null){
            waitingDialog=new WaitingDialog(context);
        }
        waitingDialog.show();
        CloudApi.callCloudFunction("updateOrderInfoByOrderId", params, new FunctionCallback() {
                    @Override
                    public void done(Object o, AVException e) {
                        // Cleared before anything else so that a failed or rejected request lets
                        // the user try again.
                        isUpdate=false;
                        waitingDialog.dismiss();
                        if(e==null){
                            HashMap<String,Object> resp= (HashMap<String, Object>) o;
                            // The response is read as a map, and its status, converted to text,
                            // must be "0" for success. Any other status shows the "msg" entry and
                            // leaves the order unchanged.
                            if("0".equals(resp.get("status").toString())){
                                mOrder.setOrderStatus(4);
                                AppUtils.pushOrderMessageToShop(context,mOrder,mOrder.getShopAttribute().get(0).getShopId());
                                AppUtils.showCenteredToast(context,"确认收货成功");
                                // On success the comment dialog opens right away so the finished
                                // order can be rated.
                                orderCommentDialog.show();
                                callback.onOrderRefresh(mOrder);
                                // The alarm id is read from the same store that the next line
                                // deletes the detail from, so this call must come first.
                                DetailDatabaseHelper.cancelDetailAlarm(App.appContext, App.dataHelper.getDetailId(mOrder.getObjectId()));
                                App.dataHelper.deleteDetail(mOrder.getObjectId());
                            }else {
                                AppUtils.showCenteredToast(context,resp.get("msg").toString());
                            }
                        }else {
                            AppUtils.showCenteredToast(context,e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the same request as confirmOrder but with status 5. On success the order is marked 5
     * and the shop is notified, with no comment prompt and no local cleanup.
     */
    private void cancelOrder(){

        Map<String,Object> params=new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("shopId", mOrder.getShopAttribute().get(0).getShopId());
        params.put("orderId", mOrder.getObjectId());
        params.put("orderStatus", 5);
        params.put("orderType",mOrder.getType());
        // Dismisses the cancel dialog before the request so that only the waiting dialog shows
        // while it runs.
        orderCancelDialog.dismiss();
        if(waitingDialog==null){
            waitingDialog=new WaitingDialog(context);
        }
        waitingDialog.show();
        CloudApi.callCloudFunction("updateOrderInfoByOrderId", params, new FunctionCallback() {
                    @Override
                    public void done(Object o, AVException e) {
                        isUpdate=false;
                        waitingDialog.dismiss();
                        if(e==null){
                            HashMap<String,Object> resp= (HashMap<String, Object>) o;
                            if("0".equals(resp.get("status").toString())){
                                mOrder.setOrderStatus(5);
                                AppUtils.pushOrderMessageToShop(context,mOrder,mOrder.getShopAttribute().get(0).getShopId());
                                AppUtils.showCenteredToast(context,"订单取消成功");
                                callback.onOrderRefresh(mOrder);
                            }else {
                                AppUtils.showCenteredToast(context,resp.get("msg").toString());
                            }
                        }else {
                            AppUtils.showCenteredToast(context,e.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends a rating and text for this order to the saveComment cloud function; onComment calls
     * it.
     */
    private void commentOrder(final int speed,final int service,String content){

        Map<String,Object> params=new HashMap<>();
        params.put("shopId", mOrder.getShopAttribute().get(0).getShopId());
        params.put("userId", App.userInfo.getObjectId());
        params.put("orderId", mOrder.getObjectId());
        // Star ratings are sent as scores scaled by 20
        params.put("speed", speed * 20);
        // For example, 4 stars for speed and 5 for service are sent as 80 and 100.
        params.put("service", service * 20);
        params.put("content", content);
        if(waitingDialog==null){
            waitingDialog=new WaitingDialog(context);
        }
        waitingDialog.show();
        CloudApi.callCloudFunction("saveComment", params, new FunctionCallback() {
            @Override
            public void done(Object o, AVException e) {
                waitingDialog.dismiss();
                // Both dialogs close whatever the outcome. The order is not changed locally; it is
                // only passed to the refresh callback on success.
                orderCommentDialog.dismiss();
                isUpdate=false;
                if (e == null) {
                    HashMap<String,Object> resp= (HashMap<String, Object>) o;
                    if("0".equals(resp.get("status").toString())){
                        AppUtils.showCenteredToast(context,"订单评价成功");
                        callback.onOrderRefresh(mOrder);
                    }else {
                        AppUtils.showCenteredToast(context, resp.get("msg").toString());
                    }
                }else{
                    AppUtils.showCenteredToast(context, e.getMessage());
                }
            }
        });
    }
    /**
     * Recomputes the time text from a device timestamp in milliseconds. Elapsed seconds since the
     * last update are shown as whole minutes, except for a type 2 order in status 1, which shows a
     * countdown in seconds.
     */
    public void timeRefresh(long nowTimestamp){
        // Integer division truncates: 125,900 ms elapsed gives 125 seconds, which is shown as 2分钟
        // wherever minutes are used.
        long diffSeconds=(nowTimestamp-updateTimestamp)/1000;
        // The countdown is App.taskOrderTime minus elapsed seconds, floored at zero. If App.taskOrderTime
        // were 180, 125 s elapsed shows 55秒.
        long orderWait= App.taskOrderTime-diffSeconds;
        // A current time earlier than the update time shows as zero elapsed rather than a negative
        // value.
        if(diffSeconds<0){
            diffSeconds=0;
        }
        // Once the countdown has run out, it stays at 0秒.
        if(orderWait<0){
            orderWait=0;
        }
        // Titles were set in setTime. Here only type 2 status 1 and type 1 statuses 1 and 2 set
        // them again, and type 1 in status 1 or 2 shows the fixed appointment time instead of a
        // duration.
        if (mOrder.getType() == 2) {
            switch (mOrder.getOrderStatus()) {
                case 1:
                    tvTimeTitle.setText("抢单倒计时");
                    tvTimeContent.setText(orderWait + "秒");
                    break;
                case 2:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                    break;
                case 3:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                default:
                    break;
            }
        }else if(mOrder.getType()==3){
            switch (mOrder.getOrderStatus()){
                case 1:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                    break;
                case 2:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                    break;
                case 3:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                    break;
            }
        }else if(mOrder.getType()==1){
            switch (mOrder.getOrderStatus()){
                case 1:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case 2:
                    tvTimeTitle.setText("预约时间");
                    tvTimeContent.setText(mOrder.getAppointmentTime());
                    break;
                case 3:
                    tvTimeContent.setText(diffSeconds / 60 + "分钟");
                    break;
            }
        }
    }



    /**
     * Receives the rating from the comment dialog and passes the star counts and text to
     * commentOrder.
     */
    @Override
    public void onComment(int speed, int service, String content) {
        commentOrder(speed, service, content);
    }
}
