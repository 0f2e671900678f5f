/*
 * Shows the order about to be placed with one shop and sends it to the cloud function "saveOrder".
 * onCreate reads the order type, shop, product map and count map from the launching intent.
 * populateViews then lists each product, sums the goods total, pre-fills the receiver fields from
 * the user's current delivery address and hides the time row the order type does not use.
 * Reservation orders (type 1) open the time picker at once, and onTimePicked stores the chosen
 * slot in appointmentTime. The commit button runs validateInput; if it passes and no send is under
 * way, submitOrder packs the fields, products and totals into one map, and the submitting flag
 * blocks a second send.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.TimePickedCallback;
import com.welvomex.superisong.customview.GoodsListItem;
import com.welvomex.superisong.dialog.TimePickerDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Address;
import com.welvomex.superisong.model.DeliveryAddress;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.model.UserAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own buttons and receives the time picker's result as TimePickedCallback; both
 * dialogs are created in onCreate before any click can reach onClick.
 */
public class OrderConfirmActivity extends Activity implements View.OnClickListener, TimePickedCallback {

    /**
     * Order type codes as read from the "type" extra and sent back in the payload. Type 3 is used
     * as a bare literal for a normal order, and a missing extra gives 0, which matches no case.
     */
    public static final int TYPE_RESERVE = 1;
    public static final int TYPE_TASK = 2;

    // Views
    private RadioGroup feeRadioGroup;
    private RadioGroup limitRadioGroup;
    private TextView goodsPriceView;
    private Button pickTimeButton;
    private EditText nickEdit;
    private EditText phoneEdit;
    private EditText addressDetailEdit;
    private EditText remarkEdit;
    private TimePickerDialog timePickDialog;
    WaitingDialog loadingDialog; // loading

    // Data
    private int orderType;
    /**
     * Stays null until onTimePicked accepts a time that is not in the past. validateInput refuses
     * a reservation order while it is null, and submitOrder sends it as it is, null included, for
     * other types.
     */
    private String appointmentTime; // yyyy-MM-dd HH:mm
    /**
     * Sent as a string in "deliveryTime". It starts at 0 and none of this class's methods assign
     * it, so an untouched value goes out as "0", which OrderDetailActivity shows as no limit.
     */
    int deliveryLimitMinutes;
    /**
     * Running sum of price times count, rounded to two places once all products are added;
     * updatePriceText and submitOrder add tipFee to it.
     */
    private float goodsTotal = 0;
    /**
     * Whole-unit tip added to goodsTotal for the shown and the submitted amount; it stays 0 unless
     * something outside this class's methods assigns it.
     */
    int tipFee;
    /**
     * Shares its keys with counts: counts must hold an entry for every product key, because that
     * Integer is unboxed when multiplying and when building each OrderMissionProduct.
     */
    private HashMap<String, ShopProduct> products;
    private HashMap<String, Integer> counts;
    Shop shop;
    /**
     * Filled once in populateViews with the prices after any window-price swap, then sent
     * unchanged as "products".
     */
    private ArrayList<OrderMissionProduct> orderProducts;

    /**
     * Set just before submitOrder and never cleared by this class's methods, so after one send,
     * further commit taps do nothing here.
     */
    boolean submitting = false;
    String committedOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);

        Intent data = getIntent();
        orderType = data.getIntExtra("type", 0);
        shop = (Shop) data.getSerializableExtra("shop");

        // Init dialogs.
        timePickDialog = new TimePickerDialog(this);
        timePickDialog.setCallback(this);

        // The casts are unchecked, so a wrong element type only fails later when entries are read.
        // products must be present, because populateViews iterates it.
        products = (HashMap<String, ShopProduct>) data.getSerializableExtra("products");
        counts = (HashMap<String, Integer>) data.getSerializableExtra("counts");
        orderProducts = new ArrayList<OrderMissionProduct>();

        // Views
        feeRadioGroup = (RadioGroup) findViewById(R.id.rg_fee);
        limitRadioGroup = (RadioGroup) findViewById(R.id.rg_limit);
        goodsPriceView = (TextView) findViewById(R.id.tv_prices);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        addressDetailEdit = (EditText) findViewById(R.id.et_address_detail);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        pickTimeButton = (Button) findViewById(R.id.btn_pick_time);
        pickTimeButton.setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_order_commit).setOnClickListener(this);

        // Listeners
        feeRadioGroup.setOnCheckedChangeListener(new OrderFeeCheckListener(this));
        limitRadioGroup.setOnCheckedChangeListener(new OrderLimitCheckListener(this));

        // Must run after every view lookup above, since it writes to the edit fields and calls
        // updatePriceText.
        populateViews();

        // A reservation needs a time, so the picker opens straight away; pickTimeButton reopens it
        // later.
        if (orderType == TYPE_RESERVE) {
            timePickDialog.show();
        }

        // Loading dialog
        loadingDialog = new WaitingDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AVAnalytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVAnalytics.onResume(this);
    } // of onResume

    private void populateViews() {
        TextView orderTypeView= (TextView) findViewById(R.id.tv_order_type);

        // Only types 3 and 1 get a label; any other type keeps the layout's own text.
        if (3 == orderType)
            orderTypeView.setText("普通订单");
        else if (1 == orderType)
            orderTypeView.setText("预约订单");

        // Add items.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_goods_list);

        // Add to views.
        for (Map.Entry<String, ShopProduct> entry : products.entrySet()) {

            /** 计算价格 **/
            if(entry.getValue().getWindowin() == 1){
                entry.getValue().setProductPrice(entry.getValue().getWindowPrice());
            }

            // Example: products at 3.5 × 2 and 1.25 × 1 give 8.25. Float sums can pick up tiny
            // errors, which is why the total is rounded to two places after the loop.
            goodsTotal += entry.getValue().getProductPrice() * counts.get(entry.getKey());
            // Add views.
            ll.addView(new GoodsListItem(this, entry.getValue(), counts.get(entry
                    .getKey())));
            // A product with no picture gets an empty URL instead of null.
            orderProducts.add(new OrderMissionProduct(entry.getValue().getObjectId(), entry.getValue()
                    .getProductName(), entry.getValue().getProductPrice(), counts.get(entry.getKey()), entry.getValue().getPicture() != null ? entry.getValue()
                    .getPicture().getUrl() : "", entry.getValue().getTehui(), entry.getValue().getStock(),
                    entry.getValue().getIndulgence()));
        }

        // Round goods total.
        goodsTotal = AppUtils.roundTo(goodsTotal, 2);
        TextView goodsTotalView = (TextView) findViewById(R.id.tv_goods_prices);
        goodsTotalView.setText(AppUtils.formatDecimal(goodsTotal) + "元");

        // Update total price text.
        updatePriceText();

        // Remove unwanted views
        hideUnusedTimeRows(orderType);

        // Get selected address.
        Address address = App.userInfo.getCurDeliverAddress();

        /* set address, auto fill nickname & phone. */
        TextView address_short = (TextView) findViewById(R.id.tv_address);

        // The current delivery address must exist, because its fields are read directly. A blank
        // stored name falls back to the nickname saved by saveLastNick, or to an empty string on
        // first use.
        String lastUserNick = address.getName();

        if (lastUserNick == null || lastUserNick.isEmpty()){
            lastUserNick = loadLastNick();
        }
        nickEdit.setText(lastUserNick);
        phoneEdit.setText(address.getPhoneNumber());
        address_short.setText(address.getAddress());
        addressDetailEdit.setText(address.getDetailAddress());

        // Set shop name.
        TextView shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        shopNameView.setText(shop.getShopName());

    } // of populateViews

    private void saveLastNick(String nickname) {

        // commit() writes synchronously, so the nickname is stored before submitOrder calls the
        // cloud function.
        SharedPreferences sharedPreferences = getSharedPreferences("lastUser", Context.MODE_PRIVATE);

        sharedPreferences.edit().putString("lastNick", nickname).commit();
    }

    private String loadLastNick() {

        SharedPreferences sharedPreferences = getSharedPreferences("lastUser", Context.MODE_PRIVATE);

        return sharedPreferences.getString("lastNick", "");
    }

    /**
     * A reservation hides the delivery-limit row and a normal order (3) hides the booking-time
     * row; any other type keeps both rows.
     */
    private void hideUnusedTimeRows(int type) {
        switch (type) {
        case TYPE_RESERVE:
            findViewById(R.id.ll_limit_time).setVisibility(View.GONE);
            break;
        case 3:
            findViewById(R.id.ll_book_time).setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Example: goodsTotal 8.25 and tipFee 2 show 10.25.
     */
    final void updatePriceText() {
        goodsPriceView.setText("实付金额" + ":"
                + AppUtils.formatDecimal(goodsTotal + tipFee) + "元");
    }

    @Override
    public void onTimePicked(int day, int hours, int minutes) {
        // Starts from now, so the current seconds and milliseconds stay in the result; only the
        // day, hour and minute are changed.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, hours);
        cal.set(Calendar.MINUTE, minutes);
        // Compared with a fresh now, so a slot in the current minute of today is normally refused.
        // A refused pick leaves the button text and appointmentTime as they were.
        boolean tooEarly = cal.before(Calendar.getInstance());
        if (tooEarly) {
            AppUtils.showCenteredToast(this,"预约时间必须晚于现在时间");
        } else {
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat orderDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String timeText;
            // day is an offset from today: 0 labels the slot as today, and any other value as
            // tomorrow.
            if (day == 0)
                timeText = "今天" + ' '
                        + timeFormatter.format(cal.getTime());
            else
                timeText = "明天" + ' '
                        + timeFormatter.format(cal.getTime());
            pickTimeButton.setText(timeText);
            // The stored form is yyyy-MM-dd HH:mm, while the button shows only the day word and
            // HH:mm.
            appointmentTime = orderDateFormatter.format(cal.getTime());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_back:
            finish();
            // 动画
            overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
            break;
        case R.id.action_order_commit:
            // Check all input.
            if (validateInput() && !submitting) {

                submitting = true;
                submitOrder();
            }
            break;
        case R.id.btn_pick_time:
            timePickDialog.show();
            break;
        case R.id.action_goto_order:
            Intent intent = new Intent(OrderConfirmActivity.this,
                    OrderDetailActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * Checks in a fixed order and reports only the first failure: receiver name, then phone as
     * judged by AppUtils.isPhoneNumber, then detail address, then, for reservations, the
     * appointment time, reopening the picker in that last case.
     */
    private boolean validateInput() {

        boolean checkResult = false;

        // Other information.
        String phone = phoneEdit.getText().toString().trim();
        String nick = nickEdit.getText().toString().trim();
        String address = addressDetailEdit.getText().toString().trim();

        if (nick.isEmpty()) {
            String err = "请输入收货人姓名";
            AppUtils.showCenteredToast(this,err);
            nickEdit.setError(err);

        } else if (!AppUtils.isPhoneNumber(phone)) {
            String err = "请输入正确的手机号";
            AppUtils.showCenteredToast(this,err);
                phoneEdit.setError(err);

        } else if (address.isEmpty()) {
            String err = "请输入具体位置";
            AppUtils.showCenteredToast(this,err);
            addressDetailEdit.setError(err);

        } else if (orderType == TYPE_RESERVE && appointmentTime == null) {

            AppUtils.showCenteredToast(this,"请设置预约时间");

            timePickDialog.show();

        } else
            checkResult = true;

        return checkResult;

    } // of validateInput

    /**
     * Builds the payload for "saveOrder". The name, phone and detail address come from the edit fields.
     * Address, title and geo point come from the stored delivery address.
     */
    private void submitOrder() {

        // The shop list always holds this single shop, and the user goes as one attribute object
        // built from App.userInfo.
        ArrayList<ShopAttribute> shopAttributes = new ArrayList<ShopAttribute>();

        ShopAttribute shopAttribute = new ShopAttribute();
        shopAttribute.setShopId(shop.getObjectId());
        shopAttribute.setScore(shop.getScore());
        shopAttribute.setShopName(shop.getShopName());
        shopAttribute.setShopAdminMobilePhone(shop.getAdminMobile());
        shopAttributes.add(shopAttribute);

        UserAttribute userAttribute = new UserAttribute();
        userAttribute.setUserId(App.userInfo.getObjectId());
        userAttribute.setUsername(App.userInfo.getUsername());
        userAttribute.setScore(App.userInfo.getScore());

        Map<String, Object> data = new HashMap<>();

        /* address detail(new add) */
        String address_detail = addressDetailEdit.getText()
                .toString().trim();

        String nickname = nickEdit.getText().toString().trim();

        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setPhoneNumber(phoneEdit.getText().toString().trim());
        deliveryAddress.setAddress(App.userInfo.getCurDeliverAddress().getAddress());
        deliveryAddress.setDetailAddress(address_detail);

        deliveryAddress.setName(nickname);

        deliveryAddress.setTitle(App.userInfo.getCurDeliverAddress().getTitle());

        // The limit is stringified, so 0 is sent as "0", not as a number.
        data.put("deliveryTime", deliveryLimitMinutes + "");
        data.put("products", orderProducts);
        data.put("shopAttribute", shopAttributes);
        data.put("userAttribute", userAttribute);
        data.put("deliveryAddress", deliveryAddress);
        data.put("type", orderType);
        data.put("appointmentTime", appointmentTime);
        data.put("orderStatus", 1);//等待商家接单
        data.put("tip", tipFee);
        data.put("userId", App.userInfo.getObjectId());
        data.put("remark", remarkEdit.getText().toString().trim());

        // shopId goes as a one-element array, while shopAttribute carries the same id.
        String[] shopIds = new String[1];
        shopIds[0] = shop.getObjectId();
        data.put("shopId", shopIds);
        // 发布状态
        data.put("taskStatus", 1);
        // 地址位置
        data.put("geoPoint", App.userInfo.getCurDeliverAddress()
                .getGeoPoint());
        // 金额
        float amount=0;
        // The same sum as the on-screen total, e.g. 8.25 + 2 = 10.25, sent as a float.
        amount=goodsTotal+tipFee;
        data.put("amount", amount);

        // Saved before the call, so the nickname is kept even if the order fails.
        saveLastNick(nickname);

        // The loading dialog is shown here and is not dismissed by this class's methods;
        // OrderCommitCallback is given this activity.
        loadingDialog.show();
        CloudApi.callCloudFunction("saveOrder",
                data, new OrderCommitCallback(this));
    } // of submitOrder

}
