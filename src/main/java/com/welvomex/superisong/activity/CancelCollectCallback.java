/*
 * Handles the reply to removing a shop from the collection. On status "0" it shows a toast, clears
 * isCollected and sets the action icon back to the plain collection image. Other statuses and
 * exceptions are toasted.
 */
package com.welvomex.superisong.activity;

import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CancelCollectCallback extends FunctionCallback {

    final ShopInfoActivity activity;

    CancelCollectCallback(ShopInfoActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                AppUtils.showCenteredToast(activity, "取消收藏成功");
                activity.isCollected = false;
                ImageView icon = (ImageView) activity.findViewById(R.id.action_collection);
                icon.setImageResource(R.mipmap.ic_action_collection);
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
        // Reset after every outcome so the shop screen can send another collect request.
        activity.isRequesting = false;
    }
}
