/*
 * Refreshes the shop shown in ShopActivity from a successful reply. The first shop parsed from
 * data supplies business scope, admin mobile, product types and status, which are copied onto
 * activity.shop. Its product types also become activity.productTypes. Message 1002 then tells the
 * handler to rebuild the header and the category buttons. The loading dialog is closed first on
 * every outcome, and error statuses and exceptions reach the handler as MSG_TOAST.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class ShopInfoCallback extends FunctionCallback {
    final ShopActivity activity;

    ShopInfoCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        activity.loadingDialog.dismiss();
        Message msg;
        HashMap<String, Object> result;
        Shop shop;
        if (e == null) {
            result = (HashMap<String, Object>) o;
            if ("0".equals(result.get("status").toString())) {
                // Only the first shop in data is used; an empty or unparsable list gives none.
                ArrayList<Shop> shops = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), Shop.class);
                shop = (shops == null || shops.isEmpty()) ? null : shops.get(0);
                if (shop != null) {
                    activity.shop.setBusinessScope(shop.getBusinessScope());
                    activity.shop.setAdminMobile(shop.getAdminMobile());
                    activity.shop.setProductType(shop.getProductType());
                    activity.shop.setStatus(shop.getStatus());
                    activity.productTypes = shop.getProductType();
                    // Null entries are removed because ShopMessageHandler and ShopLoadMoreListener
                    // call methods on each ProductType without null checks.
                    if (activity.productTypes != null) activity.productTypes.removeAll(Collections.singleton(null));
                    // 1002: shop info loaded
                    activity.handler.sendEmptyMessage(1002);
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
