/*
 * A read-only row showing a product's picture, name, price in yuan and quantity, built from one of
 * two sources. The ShopProduct constructor takes the quantity separately and fills the row through
 * the three-argument init. The OrderMissionProduct constructor uses the no-argument init, which
 * reads the quantity and all other values from the order item. Both paths show the tehui picture
 * only when tehui equals 1.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.OrderMissionProduct;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.AppUtils;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 商品列表显示一项
 */
public class GoodsListItem extends RelativeLayout {

    private Context context;
    private ShopProduct mProduct;
    private OrderMissionProduct orderMissionProduct;
    /**
     * Quantity shown as "x" followed by the number; only the ShopProduct path uses it.
     */
    private int count;

    public GoodsListItem(Context context, ShopProduct mProduct, int count) {
        super(context);
        // Fields are assigned before init, which reads them immediately. The XML constructors
        // leave the product null.
        this.count = count;
        this.mProduct = mProduct;
        init(context, null, 0);
    }

    public GoodsListItem(Context context, OrderMissionProduct orderMissionProduct) {
        super(context);
        // The context field is stored here because the no-argument init inflates the layout with
        // the field rather than a parameter.
        this.context = context;
        this.orderMissionProduct = orderMissionProduct;
        init();
    }

    public GoodsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GoodsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        // Inflate the views from XML
        LayoutInflater.from(context).inflate(R.layout.customview_goods_list_item, this, true);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvCount = (TextView) findViewById(R.id.tv_goods_count);
        NetworkImageView niv = (NetworkImageView) findViewById(R.id.niv_product);
        niv.setDefaultImageResId(R.mipmap.default_goods);
        niv.setErrorImageResId(R.mipmap.default_goods);
        // When the picture or its URL is null, the placeholder set above stays in place.
        if (mProduct.getPicture() == null || mProduct.getPicture().getUrl() == null) {
        } else {
            niv.setImageUrl(mProduct.getPicture().getUrl(), App.imageLoader);
        }

        tvName.setText(mProduct.getProductName());
        // Reads as "￥", then the price formatted by AppUtils.formatDecimal, then "元".
        tvPrice.setText("￥" + AppUtils.formatDecimal(mProduct.getProductPrice()) + "元");
        tvCount.setText("x" + count);
        if (mProduct.getTehui() == 1) {
            findViewById(R.id.iv_indulgence_showPicture).setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.iv_indulgence_showPicture).setVisibility(View.GONE);
    }

    /**
     * Same layout and same views as the other init, but every value comes from the
     * OrderMissionProduct, including the quantity.
     */
    private void init() {

        // Inflate the views from XML
        LayoutInflater.from(context).inflate(R.layout.customview_goods_list_item, this, true);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvCount = (TextView) findViewById(R.id.tv_goods_count);
        NetworkImageView niv = (NetworkImageView) findViewById(R.id.niv_product);
        niv.setDefaultImageResId(R.mipmap.default_goods);
        niv.setErrorImageResId(R.mipmap.default_goods);
        // Both a null and an empty URL keep the placeholder.
        if (orderMissionProduct.getImageUrl() == null || orderMissionProduct.getImageUrl().isEmpty()) {
        } else {
            niv.setImageUrl(orderMissionProduct.getImageUrl(), App.imageLoader);
        }

        tvName.setText(orderMissionProduct.getProductName());
        tvPrice.setText("￥" + AppUtils.formatDecimal(orderMissionProduct.getProductPrice()) + "元");
        tvCount.setText("x" + orderMissionProduct.getProductNumber());
        // Any tehui value other than 1 hides the picture, so a reused layout never keeps a stale
        // icon.
        if (orderMissionProduct.getTehui() == 1) {
            findViewById(R.id.iv_indulgence_showPicture).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_indulgence_showPicture).setVisibility(View.GONE);
        }
    }
}
