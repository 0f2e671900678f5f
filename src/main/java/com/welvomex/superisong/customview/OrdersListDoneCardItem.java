/*
 * Renders one finished or cancelled order as a card: shop name, order number, up to nine product
 * thumbnails, date and total, then a status tip or a comment button depending on the order status.
 * The constructor that takes an Order fills every widget once during init, in the order state,
 * time, controls, activity info, so the red-envelope discount can overwrite the total that
 * setState wrote. Tapping the thumbnail strip opens the order detail screen. Tapping the comment
 * button shows an OrderCommentDialog, whose onComment reply becomes a saveComment cloud call, and
 * a successful save is reported through the OrderRefreshCallback given at construction.
 */
package com.welvomex.superisong.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.callback.OrderCommentCallback;
import com.welvomex.superisong.callback.OrderRefreshCallback;
import com.welvomex.superisong.dialog.OrderCommentDialog;
import com.welvomex.superisong.dialog.WaitingDialog;
import com.welvomex.superisong.model.ActivityInfo;
import com.welvomex.superisong.model.Order;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.ShopAttribute;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CloudApi;
import com.welvomex.superisong.util.RedEnvelopeIcons;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Map;

public class OrdersListDoneCardItem extends LinearLayout implements View.OnClickListener,OrderCommentCallback{

    /**
     * Order being shown. Every setter called from init reads it, so it must be set before init
     * runs, and only the three-argument constructor does that.
     */
    Order mOrder;
    Context context;
    private Button btnComment;
    private TextView tvOrderSn;
    private TextView tvShopName;
    private TextView tvTips;
    private TextView tvTimeContent;
    private TextView tvAmount;
    private LinearLayout llGoodsList;
    private int mWidth;
    private int mOffXTmp;
    private int mOffX;
    private float mStartX;
    /**
     * Created on the first comment submission and reused for later ones.
     */
    WaitingDialog waitingDialog;
    /**
     * Told which order to refresh after a comment is saved successfully.
     */
    OrderRefreshCallback callback;

    private OrderCommentDialog orderCommentDialog;

    public OrdersListDoneCardItem(Context context,Order order,OrderRefreshCallback callback) {
        super(context);
        this.callback = callback;
        // Assigned before init because setState, setControl and setActivityInfo all read mOrder
        // during init.
        mOrder = order;
        init(context, null, 0);
    }

    public OrdersListDoneCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public OrdersListDoneCardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // The layout is inflated into this view before any lookup, since every findViewById below
        // depends on it.
        LayoutInflater.from(context).inflate(R.layout.customview_orders_list_done_item, this, true);
        findViewById(R.id.ll_goods_list).setOnClickListener(this);
        btnComment = (Button)findViewById(R.id.action_order_comment);
        tvTips = (TextView)findViewById(R.id.tv_tips);


        tvTimeContent = (TextView)findViewById(R.id.tv_time_content);
        tvAmount = (TextView)findViewById(R.id.tv_amount);
        tvShopName = (TextView)findViewById(R.id.tv_shop_name);
        tvOrderSn = (TextView)findViewById(R.id.tv_order_sn);
        llGoodsList = (LinearLayout)findViewById(R.id.ll_goods_list);
        btnComment.setOnClickListener(this);
        // The dialog reports the user's rating back through onComment on this view.
        orderCommentDialog = new OrderCommentDialog(context);
        orderCommentDialog.setCallback(this);
        setState();
        setTime();
        setControl();
        setActivityInfo();
    }

    private void setActivityInfo(){
        if(mOrder.getActivityInfo()!=null){
            ActivityInfo activityInfo = mOrder.getActivityInfo();
            // Only a first-order activity can replace the total with a discounted one and show the
            // red envelope.
            if("firstOrder".equals(activityInfo.getCode())){
                ImageView ivRedEnvelope = (ImageView)findViewById(R.id.iv_red_envelope);
                int icon = RedEnvelopeIcons.getOrderEnvelopeIcon(activityInfo.getMoney());
                // A return of -1 means no icon exists for this money, so the total from setState
                // stays and the envelope stays hidden.
                if(icon!=-1){
                    float realAmount= mOrder.getAmount()-activityInfo.getMoney();
                    // Keeps the shown total from going negative: an amount of 15 with 20 off gives
                    // 0 rather than -5.
                    if(realAmount < 0) realAmount = 0;
                    tvAmount.setText(AppUtils.formatDecimal(realAmount)+"元");
                    ivRedEnvelope.setImageResource(icon);
                    ivRedEnvelope.setVisibility(VISIBLE);
                }
            }
        }
    }
    private void setState(){
        // The shop name is filled only when the order has exactly one shop; otherwise the label
        // keeps its layout value.
        if(mOrder.getShopAttribute().size()==1){
            tvShopName.setText(mOrder.getShopAttribute().get(0).getShopName());
        }
        tvOrderSn.setText("订单编号:"+mOrder.getOrderNo());
        int i=0;
        // Clears old thumbnails so repeated calls do not stack them.
        llGoodsList.removeAllViews();
        for(OrderMissionProduct product:mOrder.getProductAttribute()){
            i++;
            NetworkImageView imageView = (NetworkImageView)LayoutInflater.from(context).inflate(R.layout.network_image_view, llGoodsList,false);
            // A null URL leaves the thumbnail with no default, error or loaded image.
            if(product.getImageUrl()!=null) {
                imageView.setDefaultImageResId(R.mipmap.default_goods);
                imageView.setErrorImageResId(R.mipmap.default_goods);
                imageView.setImageUrl(product.getImageUrl(), App.imageLoader);
            }
            llGoodsList.addView(imageView);
            // i is counted before the check, so the ninth product is added and then the loop
            // stops, capping the strip at nine images.
            if(i>8) break;
        }
        tvAmount.setText(AppUtils.formatDecimal(mOrder.getAmount())+"元");
    }
    private void setTime(){
        tvTimeContent.setText("日期:" + AppUtils.convertTimeFormat(mOrder.getCreatedAt(), "yyyy.MM.dd"));
    }
    private void setControl(){
        btnComment.setVisibility(GONE);
        tvTips.setVisibility(GONE);
        // Status 4 shows the completed tip once isCommented is 2 and the comment button otherwise;
        // status 5 shows the cancelled tip; any other status leaves both hidden after the resets
        // above.
        switch (mOrder.getOrderStatus()){
            case 4:
                if(mOrder.getIsCommented() == 2) {
                    tvTips.setText("已完成");
                    tvTips.setVisibility(VISIBLE);
                } else {
                    btnComment.setVisibility(VISIBLE);
                }
                break;
            case 5:
                tvTips.setText("已取消");
                tvTips.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measured sizes are only reliable once layout has run, so the width is read here on every
        // layout pass.
        mWidth = findViewById(R.id.action_order_cancel).getMeasuredWidth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_goods_list:
            // The goods strip is the entry to the detail screen, passing the order's object id
            // under orderId; context must be an Activity for the casts below.
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId",mOrder.getObjectId());
            ((Activity) context).startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
            break;
            case R.id.action_order_comment:
                orderCommentDialog.show();
                break;
        }
    }

    /**
     * Sends the rating to the saveComment cloud function and reports the outcome with a centered
     * toast. The shop id comes from the first shop attribute, so the order needs at least one.
     */
    private void commentOrder(int speed,int service,String content){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", mOrder.getShopAttribute().get(0).getShopId());
        params.put("userId",App.userInfo.getObjectId());
        params.put("orderId",mOrder.getObjectId());
        // For example, 4 speed stars are sent as 80, and 5 stars as the maximum of 100.
        params.put("speed", speed*20);//一星20分
        params.put("service", service*20);//一星20分
        params.put("content",content);
        // The comment dialog closes before the request starts, and the waiting dialog covers the
        // wait.
        orderCommentDialog.dismiss();
        if(waitingDialog==null){
            waitingDialog = new WaitingDialog(context);
        }
        waitingDialog.show();
        CloudApi.callCloudFunction("saveComment",params,new FunctionCallback<HashMap>(){
            @Override
            public void done(HashMap hashMap, AVException e){
                // The waiting dialog is dismissed on every outcome: success, server error or
                // exception.
                waitingDialog.dismiss();
                if(e==null){
                    // A status of "0" means success and triggers the refresh callback; any other
                    // status shows the server's msg text.
                    if("0".equals(hashMap.get("status").toString())){
                        AppUtils.showCenteredToast(context, "订单评价成功");
                        callback.onOrderRefresh(mOrder);
                    } else {
                        AppUtils.showCenteredToast(context, hashMap.get("msg").toString());
                    }
                } else {
                    AppUtils.showCenteredToast(context,e.getMessage());
                }
            }
        });
    }

    @Override
    public void onComment(int speed, int service, String comment) {
        commentOrder(speed,service,comment);
    }
}
