/*
 * A shop card shown on the map that opens the shop screen when tapped. Construction only inflates
 * the layout and attaches the tap handler. setContent stores the Shop and fills the status icon,
 * name, star rating, minimum order, average delivery time and business hours; unlike the list
 * card, it loads no logo. A tap passes the stored Shop to ShopActivity under the "shop" key.
 */
package com.welvomex.superisong.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.AppUtils;

/**
 * 地图上显示的商铺信息卡片
 */
public class MapShopCard extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Null until setContent runs, and the click handler puts whatever value it holds into the
     * extra.
     */
    private Shop mShop;

    public MapShopCard(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MapShopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MapShopCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.customview_map_shop_card, this, true);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                // context must be an Activity, because it is cast to start the screen and to set
                // the transition animation.
                Intent intent = new Intent(context, ShopActivity.class);
                intent.putExtra("shop", mShop);
                ((Activity) context).startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pic_in, R.anim.pic_out);
                break;
        }
    }

    public void setContent(Shop shop) {
        mShop = shop;
        ImageView ivStatus = (ImageView) findViewById(R.id.iv_shop_status);
        TextView tvName = (TextView) findViewById(R.id.tv_shop_name);
        ImageView ivLevel = (ImageView) findViewById(R.id.iv_shop_level);
        TextView tvSendPrice = (TextView) findViewById(R.id.tv_from_send_price);
        TextView tvDeliverTime = (TextView) findViewById(R.id.tv_deliver_time);
        TextView tvBusinessTime = (TextView) findViewById(R.id.tv_bus_time);

        // Status "1" selects the open icon, and any other value selects the closed one. A null
        // status would throw here.
        if (shop.getStatus().equals("1")) {
            ivStatus.setImageResource(R.mipmap.ic_shop_open);
        } else
            ivStatus.setImageResource(R.mipmap.ic_shop_closed);
        tvName.setText(shop.getShopName());
        ivLevel.setImageResource(UserInfo.getStarId(mShop.getScore()));
        tvSendPrice.setText(AppUtils.floatToString(AppUtils.roundTo(shop.getFromSendPrice(), 1)) + "元起配送");
        tvDeliverTime.setText("平均送达：" + shop.getDeliveryTime() + "分钟");
        // Business hours read as the start and end values joined by "-", each shown as the Shop
        // returns it.
        tvBusinessTime.setText("营业时间：" + shop.getBusTimeStart() + "-" + shop.getBusTimeEnd());
    }

}
