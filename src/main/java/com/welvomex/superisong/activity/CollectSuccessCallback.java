/*
 * Handles the reply to adding a shop to the collection. On status "0" it shows a success toast,
 * switches the action icon to the cancel-collection image, sets isCollected and stores the new
 * record's objectId as collectionId. Other statuses and exceptions are toasted.
 */
package com.welvomex.superisong.activity;

import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CollectSuccessCallback extends FunctionCallback {

    final ShopInfoActivity activity;

    CollectSuccessCallback(ShopInfoActivity activity){
       this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            String status = result.get("status").toString();
            // data is read before the status check but is dereferenced only in the success branch,
            // where its objectId becomes the shop screen's collectionId.
            HashMap data = (HashMap) result.get("data");
            if ("0".equals(status)) {
                AppUtils.showCenteredToast(activity, "收藏成功");
                ImageView icon = (ImageView) activity.findViewById(R.id.action_collection);
                icon.setImageResource(R.mipmap.ic_action_collection_cancel);
                activity.isCollected = true;
                activity.collectionId = data.get("objectId").toString();
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
        activity.isRequesting = false;
    }
}
