/*
 * A product row in a shop list with plus and minus buttons that keep a selected quantity. The
 * product-based constructor stores the product and the callback, then init fills the name, price,
 * picture and type-specific labels. Every tap that changes the count reports the new total through
 * the callback, while setCount lets the owner push a count back in without a callback. For
 * products of type 1 the count is capped at the stock, and the plus icon switches to a disabled
 * image once the cap is reached.
 */
package com.welvomex.superisong.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.GoodsItemCountChangedCallback;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.AppUtils;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 商品列表显示一项
 */
public class GoodsItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Receives the whole new count, not a difference, after each change made by a tap.
     */
    private GoodsItemCountChangedCallback callback;
    private TextView tvCount;
    /**
     * Quantity selected in this row. It starts at 0, and the buttons never take it below 0.
     */
    private int count = 0;

    private ShopProduct mProduct;

    public GoodsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public GoodsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public GoodsItem(Context context, ShopProduct mProduct, GoodsItemCountChangedCallback callback) {
        super(context);
        // Product and callback must be set before init, which reads the product at once and wires
        // the listeners whose handler calls the callback.
        this.mProduct = mProduct;
        this.callback = callback;
        init(context, null, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;

        // Inflate the views from XML
        LayoutInflater.from(context).inflate(R.layout.customview_goods_item, this, true);

        tvCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.iv_plus).setOnClickListener(this);
        findViewById(R.id.iv_decrease).setOnClickListener(this);
        // Tapping anywhere on the row acts like the plus button.
        findViewById(R.id.root).setOnClickListener(this);

        TextView tvName = (TextView) findViewById(R.id.tv_goods_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_goods_price);
        TextView tvPriceEx = (TextView) findViewById(R.id.tv_goods_price_ex);
        TextView tvStoke = (TextView) findViewById(R.id.tv_goods_stoke);
        TextView tvSpecialType = (TextView) findViewById(R.id.tv_special_type);
        TextView tvSpecialTime = (TextView) findViewById(R.id.tv_special_time);
        NetworkImageView niv = (NetworkImageView) findViewById(R.id.niv_product);
        niv.setDefaultImageResId(R.mipmap.default_goods);
        niv.setErrorImageResId(R.mipmap.default_goods);

        // Without a usable picture URL the view keeps the default placeholder set just above.
        if (mProduct.getPicture() == null || mProduct.getPicture().getUrl() == null || mProduct.getPicture().getUrl().isEmpty()) {
        } else {
            niv.setImageUrl(mProduct.getPicture().getUrl(), App.imageLoader);
        }

        tvName.setText(mProduct.getProductName());
        tvPrice.setText("￥" + AppUtils.formatDecimal(mProduct.getProductPrice()));
        // The stock label stays hidden unless the product turns out to be type 1.
        tvStoke.setVisibility(View.GONE);
        if (mProduct.goodsType == 1) {//基础商品
            tvStoke.setVisibility(View.VISIBLE);
            tvStoke.setText("剩余：" + mProduct.getStock());
            findViewById(R.id.iv_indulgence_show).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_indulgence_tag).setVisibility(View.GONE);
        } else if (mProduct.goodsType == 2) {//橱窗商品
            // Type 2 shows the window price as the main price, with the regular price struck
            // through beside it.
            tvPrice.setText("￥" + AppUtils.formatDecimal(mProduct.getWindowPrice()));
            tvPriceEx.setText("￥" + AppUtils.formatDecimal(mProduct.getProductPrice()));
            tvPriceEx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            if (mProduct.getWindowType() == 1) {
                tvSpecialType.setVisibility(VISIBLE);
                tvSpecialType.setText("特色商品");
            } else if (mProduct.getWindowType() == 2) {
                tvSpecialType.setVisibility(VISIBLE);
                tvSpecialType.setText("活动商品");
                tvSpecialTime.setVisibility(VISIBLE);
                // Only window type 2 shows an end date, formatted as the date followed by "截止".
                tvSpecialTime.setText(AppUtils.convertTimeFormat(mProduct.getWindowDate(), "yyyy-MM-dd截止"));
            }
        } else {
            tvStoke.setVisibility(View.GONE);
            // For other types, a tehui value of 2 swaps the show icon for the tag icon, and any
            // other value hides the whole fl_product block.
            if (mProduct.getTehui() == 2) {
                findViewById(R.id.iv_indulgence_tag).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_indulgence_show).setVisibility(View.GONE);
            } else findViewById(R.id.fl_product).setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break here: the plus button falls through to the row case, so both share one
            // increment path.
            case R.id.iv_plus:
                //判断商品是否为基础商品，并且是库存不足
            case R.id.root:
                if (mProduct.goodsType == 1) {
                    if (mProduct.getStock() > 0) {
                        // Example with stock 3: from count 2 a tap raises it to 3, reports 3 and
                        // disables the plus icon. The next tap goes to the else branch, shows the
                        // stock toast and leaves the count at 3.
                        if (count < mProduct.getStock()) {
                            count++;
                            tvCount.setVisibility(VISIBLE);
                            tvCount.setText("" + count);
                            callback.onGoodsCountChanged(count, mProduct);
                            if (count == mProduct.getStock()) {
                                ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                                ivPlus.setImageResource(R.mipmap.ic_plus_forbid);
                            }
                        } else {
                            ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                            ivPlus.setImageResource(R.mipmap.ic_plus_forbid);
                            AppUtils.showCenteredToast(context, "库存不足");
                        }
                    } else {
                        // With stock of zero or less nothing can be added, so only the disabled
                        // icon and the toast remain.
                        ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                        ivPlus.setImageResource(R.mipmap.ic_plus_forbid);
                        AppUtils.showCenteredToast(context, "库存不足");
                    }
                } else {
                    // Products of other types have no stock limit, so the count simply grows by
                    // one per tap.
                    count++;
                    tvCount.setVisibility(VISIBLE);
                    tvCount.setText("" + count);
                    callback.onGoodsCountChanged(count, mProduct);
                }
                break;
            case R.id.iv_decrease:
                //把加的还原一下
                ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                // Any decrease moves the count below the cap, so the plus icon is restored before
                // the type checks.
                ivPlus.setImageResource(R.mipmap.ic_plus);
                if (mProduct.goodsType == 1) {
                    if (mProduct.getStock() > 0) {
                        if (count <= mProduct.getStock()) {
                            // The count stops at 0, and the label is hidden once it reaches 0. The
                            // callback still fires with the current value even when no decrement
                            // happened.
                            if (count > 0) {
                                count--;
                                if (count <= 0) tvCount.setVisibility(INVISIBLE);
                            }
                            tvCount.setText("" + count);
                            callback.onGoodsCountChanged(count, mProduct);
                        } else {
                            // A count above the stock, which only setCount can produce, is left
                            // unchanged and the toast is shown instead.
                            AppUtils.showCenteredToast(context, "库存不足");
                        }
                    } else {
                        AppUtils.showCenteredToast(context, "库存不足");
                    }
                } else {
                    if (count > 0) {
                        count--;
                        if (count <= 0) tvCount.setVisibility(INVISIBLE);
                    }
                    tvCount.setText("" + count);
                    callback.onGoodsCountChanged(count, mProduct);
                }
                break;
        }
    }

    /**
     * Sets the count from outside, updating the label and the plus icon but never calling the
     * callback. For type 1, a count equal to the stock disables the plus icon, and any other count
     * re-enables it.
     */
    public void setCount(int count) {
        this.count = count;
        tvCount.setText("" + count);
        if (mProduct.goodsType == 1) {
            if (count == mProduct.getStock()) {
                ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                ivPlus.setImageResource(R.mipmap.ic_plus_forbid);
            } else {
                ImageView ivPlus = (ImageView) findViewById(R.id.iv_plus);
                ivPlus.setImageResource(R.mipmap.ic_plus);
            }
        }
        // Only hides the label at zero or below; making it visible is left to the tap handlers.
        if (count <= 0)
            tvCount.setVisibility(INVISIBLE);
    }
}
