/*
 * Handles one page of products for a product category on ShopActivity. The load-more footer and
 * the loading dialog are closed first on every outcome, so a failed page does not leave the list
 * stuck loading. Parsed products go to onProductsLoaded with this callback's category id and page.
 * Error statuses and exceptions are posted to the handler as MSG_TOAST.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopCategoryProductsCallback extends FunctionCallback {
    final String categoryId;
    final int page;
    final ShopActivity activity;
    ShopCategoryProductsCallback(ShopActivity activity, String categoryId, int page) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.page = page;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.goodsScrollView.stopLoadMore();
        activity.loadingDialog.dismiss();
        Message msg;
        if (e == null) {
            HashMap<String, Object> result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<ShopProduct> products = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), ShopProduct.class);
                // Only a null parse result is skipped; an empty list is still handed on. No
                // goodsType is set here.
                if (products != null) {
                    activity.onProductsLoaded(categoryId, page, products);
                }
            } else {
                // 3: error message
                msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
    }
}
