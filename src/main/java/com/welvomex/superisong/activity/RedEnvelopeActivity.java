/*
 * Shows a one-time red envelope for an order passed in the intent extra "order", and closes at
 * once unless the order's activity code is "firstOrder". A swinging "click me" image invites a tap
 * on the background. The first tap swaps in the opened artwork, an icon chosen from the activity's
 * money amount, and the use and abandon buttons. Using the envelope sets the activity status to 2
 * through the cloud function updateActivityDetailsStatusByOrderId, and markActivityCompleted sets
 * status 3 through the same function with a different callback. Whenever the screen is destroyed
 * with a non-null order, that order is pushed to all of its shops.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvomex.superisong.R;
import com.welvomex.superisong.dialog.ConfirmDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.RedEnvelopeIcons;
import com.welvomex.superisong.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RedEnvelopeActivity extends Activity implements View.OnClickListener{
    private ImageView bgImage;
    private ImageView redEnvelopeImage;
    private LinearLayout actionBar;
    ImageView clickMeImage;

    /**
     * Guards the background tap so the envelope opens only once; nothing in this class resets it.
     */
    private boolean opened;
    Order order;

    Button useButton;
    Button abandonButton;

    WaitingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope);
        ScreenUtils.setAspectRatio(findViewById(R.id.rl_red_envelope), 1, 1);
        clickMeImage = (ImageView) findViewById(R.id.iv_click_me);
        bgImage = (ImageView) findViewById(R.id.iv_bg_red_envelope);
        actionBar = (LinearLayout) findViewById(R.id.action_bar);
        useButton = (Button) findViewById(R.id.action_use);
        abandonButton = (Button) findViewById(R.id.action_abandon);
        redEnvelopeImage = (ImageView) findViewById(R.id.iv_red_envelope);
        useButton.setOnClickListener(this);
        abandonButton.setOnClickListener(this);
        bgImage.setOnClickListener(this);

        // Both rotations pivot at the view's bottom-left corner (x 0.0, y 1.0 of its own size),
        // swinging from -5 to +5 degrees and back.
        RotateAnimation firstHalf = new RotateAnimation(
                -5, 5, RotateAnimation.RELATIVE_TO_SELF,
                0.0f, RotateAnimation.RELATIVE_TO_SELF,
                1.0f);
        RotateAnimation secondHalf = new RotateAnimation(
                5, -5, RotateAnimation.RELATIVE_TO_SELF,
                0.0f, RotateAnimation.RELATIVE_TO_SELF,
                1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(firstHalf);
        set.addAnimation(secondHalf);
        // The second half starts 200 ms in, after the first has ended; the set's duration of 200
        // ms is applied to each child, so one swing cycle takes about 400 ms.
        secondHalf.setStartOffset(200);
        set.setDuration(200);
        set.setAnimationListener(new RepeatAnimationListener(this, set));
        clickMeImage.startAnimation(set);

        loadingDialog = new WaitingDialog(this);
        order = (Order) getIntent().getSerializableExtra("order");
        // finish() does not end onCreate early, but nothing follows it. onDestroy still runs
        // afterwards, so an order that is non-null but fails this check is still pushed to its
        // shops.
        if(order == null || order.getActivityInfo() == null || !"firstOrder".equals(order.getActivityInfo().getCode())){
            AppUtils.showCenteredToast(this, "订单数据错误");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if(order != null){
            ArrayList<String> shopIds = new ArrayList<>();
            // Collects every shop id on the order, one per shop attribute, so the push reaches all
            // shops linked to the order.
            for(ShopAttribute shopAttribute : order.getShopAttribute()){
                shopIds.add(shopAttribute.getShopId());
            }
            AppUtils.pushOrderMessageToShops(this, order, shopIds);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bg_red_envelope:
                if(!opened) {
                    opened = true;
                    // A result of -1 means no icon matches the money amount. It is treated as bad
                    // order data, and the screen closes instead of opening.
                    int imageId = RedEnvelopeIcons.getEnvelopeIcon(order.getActivityInfo().getMoney());
                    if(imageId != -1){
                        bgImage.setImageResource(R.mipmap.bg_red_envelope_open);
                        clickMeImage.setVisibility(View.GONE);
                        actionBar.setVisibility(View.VISIBLE);
                        redEnvelopeImage.setImageResource(imageId);
                        redEnvelopeImage.setVisibility(View.VISIBLE);
                    } else {
                        AppUtils.showCenteredToast(this, "订单数据错误");
                        finish();
                    }
                }
                break;
            case R.id.action_abandon:
                // The dialog gets a title, a message and two button labels, and
                // RedEnvelopeConfirmCallback decides what each button does.
                ConfirmDialog dialog = new ConfirmDialog(this, "放弃红包", "若您选择放弃,今日将无法再享受红包补贴!", "继续使用", "坚决离开", new RedEnvelopeConfirmCallback(this));
                dialog.show();
                break;
            case R.id.action_use:
                // Both buttons are disabled before the request so repeated taps cannot send it
                // twice; nothing in this class enables them again.
                useButton.setEnabled(false);
                abandonButton.setEnabled(false);
                useRedEnvelope(order.getObjectId());
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading dialog, then reports activity status 3 for the order. The result goes to
     * RedEnvelopeRouteCallback, while useRedEnvelope sends status 2 to RedEnvelopeJumpCallback.
     */
    final void markActivityCompleted(String orderId){
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("activityStatus", 3);
        CloudApi.callCloudFunction("updateActivityDetailsStatusByOrderId", params, new RedEnvelopeRouteCallback(this));
    }

    private void useRedEnvelope(String orderId) {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("activityStatus", 2);
        CloudApi.callCloudFunction("updateActivityDetailsStatusByOrderId", params, new RedEnvelopeJumpCallback(this));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it, so the screen can only be left through its
        // buttons. All other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
