/*
 * Runs ShopActivity's UI updates on this handler's thread for results that callbacks post.
 * MSG_TOAST shows the message object as text, and 1001 writes a news item's content into the news
 * view. 1002 rebinds the shop header and rebuilds the category buttons from productTypes. The
 * rebuild clears typeIds and the radio group first, so each 1002 replaces the old buttons instead
 * of adding to them.
 */
package com.welvomex.superisong.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.customview.CategoryRadioButton;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ProductType;
import com.welvomex.superisong.model.ShopDynamicState;
import com.welvomex.superisong.util.AppUtils;

/**
 * Applies results that callbacks post with MSG_TOAST (error text), 1001 (news) or 1002 (shop info
 * loaded).
 */
class ShopMessageHandler extends Handler{
    final ShopActivity activity;
    ShopMessageHandler(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        // 3: error message, 1001: shop news, 1002: shop info loaded
        if (msg.what == Constant.MSG_TOAST) {
            AppUtils.showCenteredToast(activity, msg.obj.toString());
        } else if (msg.what == 1001) {
            TextView tvNews = (TextView) activity.findViewById(R.id.tv_shop_news);
            ShopDynamicState news = (ShopDynamicState) msg.obj;
            tvNews.setText(news.getContent());
        } else if (msg.what == 1002) {
            activity.bindShopInfo();
            activity.typeIds.clear();
            activity.categoryGroup.removeAllViews();

            CategoryRadioButton radioButton = new CategoryRadioButton(activity);
            if (activity.productTypes != null) {
                for (ProductType type : activity.productTypes) {
                    radioButton = new CategoryRadioButton(activity);
                    radioButton.setText(type.getName());
                    // Each button takes the group's measured width at that moment, and typeIds
                    // gets the button ids in the same order as productTypes.
                    radioButton.setWidth(activity.categoryGroup.getMeasuredWidth());
                    activity.categoryGroup.addView(radioButton);
                    activity.typeIds.add(radioButton.getId());
                }
            }
            // The adverts are asked for here, so that their reply finds the first category
            // already checked (ShopAdvertiseCallback shows them only then).
            activity.loadAdvertises();
            // The first category is checked only when neither the special offer tab nor the window
            // tab is showing and at least one type exists.
            if (!activity.indulgenceShown && !activity.specialShown && activity.productTypes != null && activity.productTypes.size() > 0) {
                CategoryRadioButton rb = (CategoryRadioButton)activity.categoryGroup.getChildAt(0);
                rb.setChecked(true);
            }
        }
        super.handleMessage(msg);
    }
}
