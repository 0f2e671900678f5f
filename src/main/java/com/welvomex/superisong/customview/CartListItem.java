/*
 * Shows a cart row where the user raises or lowers one product's count, and reports each change
 * through onCartCountChanged. The count starts at zero, and a host can set it with setCount.
 * getCount and getPrices expose it; the price uses the window price for goodsType 2 and the
 * product price for any other type. Only goodsType 1 is limited by stock: plus stops at the stock
 * and switches to the forbidden icon. Any minus tap, or a setCount that does not equal the stock,
 * restores the normal icon.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.GoodsItemCountChangedCallback;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.model.ShopProduct;

public class CartListItem extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ShopProduct mProduct;
    private GoodsItemCountChangedCallback callback;
    private TextView tvCount;
    /**
     * The minus branches never take this below zero, but setCount stores any value as given.
     */
    private int count = 0;

    public CartListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CartListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * The product and callback are set before init, which reads mProduct to fill the name and
     * price.
     */
    public CartListItem(Context context, ShopProduct product, GoodsItemCountChangedCallback callback) {
        super(context);
        this.mProduct = product;
        this.callback = callback;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.customview_cart_list_item, this, true);

        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.iv_plus).setOnClickListener(this);
        findViewById(R.id.iv_decrease).setOnClickListener(this);
        TextView tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvGoodsName.setText(mProduct.getProductName());
        tvGoodsPrice.setText("￥" + AppUtils.formatDecimal(mProduct.getProductPrice()));
        //如果是减免，改变减免价格
        if (mProduct.goodsType == 2) {
            tvGoodsPrice.setText("￥" + AppUtils.formatDecimal(mProduct.getWindowPrice()));
        }
        // The iv_indulgence_cart image appears only for goodsType 1, the type whose plus is
        // limited by stock.
        if (mProduct.goodsType == 1) {
            findViewById(R.id.iv_indulgence_cart).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_indulgence_cart).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plus:
                // Example: stock 3 and count 2. Plus makes the count 3, reports 3 and switches to
                // the forbidden icon. A further tap keeps the count at 3, shows the stock toast
                // and does not call the callback.
                if (mProduct.goodsType == 1) {
                    if (mProduct.getStock() > 0) {
                        if (count < mProduct.getStock()) {
                            count ++;
                            tvCount.setText(count + "");
                            callback.onCartCountChanged(count, mProduct);
                            if (count == mProduct.getStock()) {
                                ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus_forbid);
                            }
                        } else {
                            ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus_forbid);
                            AppUtils.showCenteredToast(context, "库存不足");
                        }
                    } else {
                        ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus_forbid);
                        AppUtils.showCenteredToast(context, "库存不足");
                    }
                } else {
                    // Any goodsType other than 1 has no upper limit.
                    count ++;
                    tvCount.setText(count + "");
                    callback.onCartCountChanged(count, mProduct);
                }
                break;
            case R.id.iv_decrease:
                ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus);
                // A count above the stock always goes down, like any other goods.
                if (mProduct.goodsType == 1 && count <= mProduct.getStock()) {
                    // With stock 0 and count 0, this only shows the toast. With stock above 0 and
                    // count 0, the count stays 0 but the callback still fires with 0.
                    if (mProduct.getStock() > 0) {
                        if (count <= mProduct.getStock()) {
                            if (count > 0) {
                                count --;
                            }
                            tvCount.setText(count + "");
                            callback.onCartCountChanged(count, mProduct);
                        } else {
                            AppUtils.showCenteredToast(context, "库存不足");
                        }
                    } else {
                        AppUtils.showCenteredToast(context, "库存不足");
                    }
                } else {
                    // This also handles goodsType 1 when the count is above the stock, as well as
                    // every other type.
                    if (count > 0) {
                        count --;
                    }
                    tvCount.setText(count + "");
                    callback.onCartCountChanged(count, mProduct);
                }
                break;
        }
    }

    /**
     * Returns this so calls can be chained. It sets the count and the plus icon without firing the
     * callback. The icon turns forbidden only when the count exactly equals getStock(), whatever
     * the goodsType.
     */
    public CartListItem setCount(int count) {
        this.count = count;
        this.tvCount.setText(count + "");
        if (count == mProduct.getStock()) {
            ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus_forbid);
        } else {
            ((ImageView)findViewById(R.id.iv_plus)).setImageResource(R.mipmap.ic_plus);
        }
        return this;
    }

    public int getCount() {
        return count;
    }

    /**
     * Example: goodsType 2, count 3 and window price 2.5 give 7.5. Any other type multiplies the
     * count by the product price.
     */
    public float getPrices() {
        return (mProduct.goodsType == 2) ? (count * mProduct.getWindowPrice()) : (count * mProduct.getProductPrice());
    }
}
