/*
 * Shows a published order on a map with a grab countdown, and lets the user add a tip or a
 * delivery time limit and then republish the order. onStart starts the countdown ticks, registers
 * for push messages and loads the order by id through getOrderInfoByOrderId. When the countdown
 * reaches zero, the first control page and the release button appear; releaseMission then
 * republishes through updateOrderInfoByOrderId with status 1 and the amount raised by the tip. A
 * push message saying a shop took the order opens OrderDetailActivity and closes this screen.
 * order, amount, startTime and shopIds are never assigned in this class, so they must be filled
 * elsewhere before the methods that read them run.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.customview.MapCountDownCard;
import com.welvomex.superisong.customview.NormalTabRadioButton;
import com.welvomex.superisong.dialog.OrderCancelDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.PushMessage;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVAnalytics;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReleaseMissionActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, HandlePushMessageCallback {
    /**
     * onStart sends this message to countDownHandler and onStop removes any that are still
     * pending.
     */
    static final int MSG_COUNTDOWN = 1001;

    /**
     * The page states are the ViewFlipper child indexes 0 to 2; STATE_HIDDEN makes the flipper
     * INVISIBLE, so it keeps its layout space.
     */
    private static final int STATE_HIDDEN = -1;
    private static final int STATE_PAGE_0 = 0;
    private static final int STATE_PAGE_1 = 1;
    private static final int STATE_PAGE_2 = 2;

    private ViewFlipper controlFlipper;
    private RadioGroup feeGroup;
    private RadioGroup limitGroup;
    private NormalTabRadioButton feeZeroButton;
    private NormalTabRadioButton feeFirstButton;
    private NormalTabRadioButton feeSecondButton;
    private NormalTabRadioButton limitZeroButton;
    private NormalTabRadioButton limitFirstButton;
    private NormalTabRadioButton limitSecondButton;
    private CheckBox feeCheckBox;
    private CheckBox limitCheckBox;
    private Button releaseButton;
    TextView resultTips;

    private String orderId;

    float amount;
    Order order;
    WaitingDialog loadingDialog;
    OrderCancelDialog cancelDialog;

    private MapView mapView = null;
    BaiduMap baiduMap = null;
    private boolean mapReady = true;
    private List<Marker> shopMarkers = new ArrayList<>();
    MapCountDownCard countDownCard;
    InfoWindow infoWindow;

    /**
     * Both stay 0 until a radio choice is made. publishOrder sends them as they are, so a
     * republish with no choice adds no tip.
     */
    int tip = 0;
    int deliveryTime = 0;
    ArrayList<String> shopIds = new ArrayList<>();
    /**
     * While false, updateCountDown does nothing. loadOrderInfo clears it before the order request,
     * so the count is not computed from an old startTime during the load.
     */
    boolean countDownActive;
    long startTime;
    /**
     * True from onStop until the next onStart.
     */
    boolean stopped = false;

    /**
     * Starts at the full App.taskOrderTime. updateCountDown recomputes it from startTime.
     */
    long remainingSeconds = App.taskOrderTime;
    /**
     * Built around this activity. Ticks arrive only between onStart, which sends the first
     * MSG_COUNTDOWN, and onStop, which removes pending ones.
     */
    Handler countDownHandler = new ReleaseMissionTimerHandler(this);

    /**
     * The count is derived from the wall clock rather than decremented, so late or missed ticks do
     * not drift. For example, with taskOrderTime 60 and startTime 25 s ago, the count is 35. Nothing
     * runs once the count is zero or the countdown is inactive.
     */
    final void updateCountDown(){
        if(countDownActive && remainingSeconds > 0){
            long secondsPassed = (new Date().getTime() - startTime) / 1000;
            remainingSeconds = App.taskOrderTime - secondsPassed;
            if(remainingSeconds < 0){
                remainingSeconds = 0;
            }
            // On the tick that reaches zero, page 0 is shown and the release button appears only
            // if it has not been released yet. released then becomes true so releaseMission
            // accepts a tap. Later ticks skip all of this because remainingSeconds stays 0.
            if(remainingSeconds == 0){
                showControlPage(STATE_PAGE_0);
                if(!released){
                    releaseButton.setVisibility(View.VISIBLE);
                }
                released = true;
            }
            // Each active tick rewrites the card's label, including the final "0".
            countDownCard.setCountDown("抢单倒计时:" + remainingSeconds + "秒");
        }
    }

    /**
     * True from countdown expiry until releaseMission uses it, and it gates the republish.
     */
    private boolean released;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_mission);
        // May be null when the extra is missing; onStart checks it before loading.
        orderId = getIntent().getStringExtra("orderId");
        controlFlipper = (ViewFlipper) findViewById(R.id.vf_ctrl);

        feeGroup = (RadioGroup) findViewById(R.id.rg_fee);
        limitGroup = (RadioGroup) findViewById(R.id.rg_limit);

        feeZeroButton = (NormalTabRadioButton) findViewById(R.id.rb_fee_0);
        feeFirstButton = (NormalTabRadioButton) findViewById(R.id.rb_fee_1);
        feeSecondButton = (NormalTabRadioButton) findViewById(R.id.rb_fee_2);
        limitZeroButton = (NormalTabRadioButton) findViewById(R.id.rb_limit_0);
        limitFirstButton = (NormalTabRadioButton) findViewById(R.id.rb_limit_1);
        limitSecondButton = (NormalTabRadioButton) findViewById(R.id.rb_limit_2);

        feeCheckBox = (CheckBox) findViewById(R.id.cb_fee);
        limitCheckBox = (CheckBox) findViewById(R.id.cb_limit);
        releaseButton = (Button) findViewById(R.id.action_release);
        resultTips = (TextView) findViewById(R.id.tv_result_tips);

        feeGroup.setOnCheckedChangeListener(this);
        limitGroup.setOnCheckedChangeListener(this);

        feeCheckBox.setOnClickListener(this);
        limitCheckBox.setOnClickListener(this);
        releaseButton.setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_cancel).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // The map only displays: zoom controls are hidden and taps are ignored.
        mapView.setClickable(false);
        loadingDialog = new WaitingDialog(this);
        countDownCard = new MapCountDownCard(this);
    }

    /**
     * Both move helpers animate to zoom level 20 over 1000 ms, one from raw coordinates and one
     * from a LatLng.
     */
    private void moveMapToCoordinates(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 20.0f);
        baiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }

    private void moveMapToLatLng(LatLng latLng) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 20.0f);
        baiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }

    /**
     * Adds one marker per shop at its geo point, all sharing the open-shop icon at z-index 9, and
     * records each marker in shopMarkers.
     */
    public void showShopMarkers(List<Shop> shops) {
        if (shopMarkers.size() > 0) {
            shopMarkers.clear();
        }
        LatLng coordinate;
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_map_shop_open);
        for (Shop shop : shops) {
            coordinate = new LatLng(shop.getGeoPoint().getLatitude(), shop.getGeoPoint().getLongitude());
            MarkerOptions option = new MarkerOptions()
                    .position(coordinate)
                    .icon(bitmap)
                    .zIndex(9)
                    .draggable(true);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            shopMarkers.add(marker);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_abandon:
                cancelOrder();
                break;
            case R.id.action_cancel:
                // The cancel dialog is built on first use with this activity as its callback, then
                // reused for later taps.
                if(cancelDialog == null){
                    cancelDialog = new OrderCancelDialog(this);
                    cancelDialog.setCallback(this);
                }
                cancelDialog.show();
                break;
            // The two check boxes act as tabs: checking one shows its page and unchecks the other,
            // and unchecking hides the flipper. setChecked does not fire click listeners, so the
            // other box's handler does not run.
            case R.id.cb_fee:
                if (!feeCheckBox.isChecked()) {
                    showControlPage(STATE_HIDDEN);
                } else {
                    showControlPage(STATE_PAGE_1);
                    limitCheckBox.setChecked(false);
                }
                break;
            case R.id.cb_limit:
                if (!limitCheckBox.isChecked()) {
                    showControlPage(STATE_HIDDEN);
                } else {
                    showControlPage(STATE_PAGE_2);
                    feeCheckBox.setChecked(false);
                }
                break;
            case R.id.action_release:
                releaseMission();
                break;
            default:
                break;
        }
    }

    private void showControlPage(int state) {
        switch (state) {
            case STATE_HIDDEN:
                controlFlipper.setVisibility(View.INVISIBLE);
                break;
            case STATE_PAGE_0:
                controlFlipper.setDisplayedChild(0);
                controlFlipper.setVisibility(View.VISIBLE);
                break;
            case STATE_PAGE_1:
                controlFlipper.setDisplayedChild(1);
                controlFlipper.setVisibility(View.VISIBLE);
                break;
            case STATE_PAGE_2:
                controlFlipper.setDisplayedChild(2);
                controlFlipper.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Works only after a countdown expiry has set released. The button is hidden and the flag
     * cleared before publishing, so a tip or time choice can show the button again, but a tap
     * before the next expiry only gets the wait toast.
     */
    private void releaseMission(){
        if(released){
            releaseButton.setVisibility(View.GONE);
            released = false;
            publishOrder();
        } else {
            AppUtils.showCenteredToast(this, "请等待抢单计时结束后重新发布");
        }
    }

    /**
     * Pushes the order to every collected shop id and reports the count; with 4 ids the text names
     * 4 sellers.
     */
    final void showReleaseResult(){
        AppUtils.pushOrderMessageToShops(this, order, shopIds);
        resultTips.setText("你的订单已发布到附近" + shopIds.size() + "个卖家");
    }

    private void loadOrderInfo(String orderId){
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        countDownActive = false;
        loadingDialog.show();
        CloudApi.callCloudFunction("getOrderInfoByOrderId", params, new ReleaseMissionOrderCallback(this));
    }

    private void publishOrder() {
        Map<String, Object> params = new HashMap<>();
        // Needs order to be loaded. The amount sent includes the tip: amount 20.0 with tip 5 sends
        // 25.0.
        params.put("orderId" ,order.getObjectId());
        params.put("deliveryTime", deliveryTime);
        params.put("tip", tip);
        params.put("userId", App.userInfo.getObjectId());
        params.put("orderType", order.getType());
        params.put("orderStatus", 1);
        params.put("amount", amount + tip);
        loadingDialog.show();
        CloudApi.callCloudFunction("updateOrderInfoByOrderId", params, new ReleaseMissionUpdateCallback(this));
    }



    void loadShopList(ArrayList<String> shopIds){
        Map<String, Object> params = new HashMap<>();
        params.put("shopId", shopIds);
        CloudApi.callCloudFunction("getShopListByShopIds", params, new ReleaseMissionShopsCallback(this));
    }


    /**
     * Maps a tip of 3, 5 or 10 and a delivery time of "10", "20" or "30" to their radio buttons;
     * any other value leaves that group unchanged. RadioGroup.check fires onCheckedChanged, which
     * sets tip or deliveryTime again and shows the release button.
     */
    final void restoreSelections(){
        switch (order.getTip()){
            case 3:
                feeGroup.check(feeZeroButton.getId());
                break;
            case 5:
                feeGroup.check(feeFirstButton.getId());
                break;
            case 10:
                feeGroup.check(feeSecondButton.getId());
                break;
        }
        if("10".equals(order.getDeliveryTime())){
            limitGroup.check(limitZeroButton.getId());
        } else if("20".equals(order.getDeliveryTime())){
            limitGroup.check(limitFirstButton.getId());
        } else if("30".equals(order.getDeliveryTime())){
            limitGroup.check(limitSecondButton.getId());
        }
    }

    private void cancelOrder() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", App.userInfo.getObjectId());
        params.put("orderId", order.getObjectId());
        // Sends order status 5 through the same cloud function that publishOrder uses, and
        // ReleaseMissionCancelCallback handles the result.
        params.put("orderStatus", 5);
        params.put("orderType", order.getType());
        CloudApi.callCloudFunction("updateOrderInfoByOrderId", params, new ReleaseMissionCancelCallback(this));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_limit:
                if(checkedId == R.id.rb_limit_0){
                    deliveryTime = 10;
                    limitCheckBox.setText("10\n分钟");
                } else if(checkedId == R.id.rb_limit_1){
                    deliveryTime = 20;
                    limitCheckBox.setText("20\n分钟");
                } else {
                    deliveryTime = 30;
                    limitCheckBox.setText("30\n分钟");
                }
                // After a choice, the tab box is unchecked and the release button is shown; the
                // flipper's visibility is left as it is.
                limitCheckBox.setChecked(false);
                releaseButton.setVisibility(View.VISIBLE);
                break;
            case R.id.rg_fee:
                if(checkedId == R.id.rb_fee_0){
                    tip = 3;
                    feeCheckBox.setText("3元");
                } else if(checkedId == R.id.rb_fee_1){
                    tip = 5;
                    feeCheckBox.setText("5元");
                } else {
                    tip = 10;
                    feeCheckBox.setText("10元");
                }
                feeCheckBox.setChecked(false);
                releaseButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle calls forwarded, here in onResume, onPause and
        // onDestroy.
        mapView.onResume();
        AVAnalytics.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        // The first tick is sent at once. The order is loaded again on every start, so the screen
        // refreshes when it comes back to the foreground.
        countDownHandler.sendEmptyMessage(MSG_COUNTDOWN);
        App.pushCallback = this;
        if(orderId != null && !orderId.isEmpty()){
            loadOrderInfo(orderId);
        } else {
            AppUtils.showCenteredToast(this, "订单不存在");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The callback is cleared only if it still points at this activity, so a newer screen's
        // registration is left in place.
        if (App.pushCallback == this) {
            App.pushCallback = null;
        }
        countDownHandler.removeMessages(MSG_COUNTDOWN);
        stopped = true;
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onHandlePushMessage(PushMessage message) {
        boolean messageHandled = false;
        // Handled only for message type 2 with order type 2 and status above 1. The return value
        // reports whether the message was consumed, so any other message returns false.
        if(message.getMessageType() == 2){
            if(message.getOrderType() == 2){
                if(message.getOrderStatus() > 1){
                    // 商家接单了
                    AppUtils.showCenteredToast(this, "有商家接单了");
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                    finish();
                    messageHandled = true;
                }
            }
        }
        return messageHandled;
    }
}
