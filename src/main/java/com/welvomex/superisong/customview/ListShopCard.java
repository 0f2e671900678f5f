/*
 * A shop entry in a list that opens the shop screen when tapped. Construction only inflates the
 * layout and attaches the click handler. setContent then stores the Shop and fills the logo, the
 * open or closed icon, the name, the star rating, the minimum order, the delivery time and the
 * distance. A tap sends the stored Shop to ShopActivity as the "shop" extra, so setContent has to
 * run before the first tap.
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

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.AppUtils;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 商铺列表中的一项，点击进入商铺
 */
public class ListShopCard extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Set only by setContent and read by the click handler; it is null until setContent runs.
     */
    private Shop mShop;

    public ListShopCard(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ListShopCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ListShopCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.customview_list_shop_card, this, true);
        findViewById(R.id.root).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                // context is cast to Activity, so the card must be built with an Activity context
                // for the tap to work.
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
        TextView tvDistance = (TextView) findViewById(R.id.tv_distance);
        TextView tvCount = (TextView) findViewById(R.id.tv_count);

        NetworkImageView niv = (NetworkImageView) findViewById(R.id.niv_shop_portrait);
        niv.setDefaultImageResId(R.mipmap.default_shop);
        niv.setErrorImageResId(R.mipmap.default_shop);
        // A missing logo or logo URL leaves the default shop placeholder showing.
        if (shop.getLogo() == null || shop.getLogo().getUrl() == null) {
        } else {
            niv.setImageUrl(shop.getLogo().getUrl(), App.imageLoader);
        }

        // Status "1" selects the open icon, and any other value selects the closed icon. getStatus
        // must not return null here.
        if (shop.getStatus().equals("1")) {
            ivStatus.setImageResource(R.mipmap.ic_shop_open);
        } else
            ivStatus.setImageResource(R.mipmap.ic_shop_closed);
        tvName.setText(shop.getShopName());
        ivLevel.setImageResource(UserInfo.getStarId(mShop.getScore()));
        // The minimum order price goes through AppUtils.roundTo and floatToString before the
        // "元起配送" suffix is added.
        tvSendPrice.setText(AppUtils.floatToString(AppUtils.roundTo(shop.getFromSendPrice(), 1)) + "元起配送");
        tvDeliverTime.setText(shop.getDeliveryTime() + "分钟内送达");

        // The count label is always cleared for list cards.
        tvCount.setText("");

        // The distance gets a leading ">" and the unit 米, so 350 is shown as ">350米".
        tvDistance.setText(">"+mShop.distance + "米");

    }
}
