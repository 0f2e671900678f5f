/*
 * Sets the shop screen's collection state from a status query. On status "0", data.isCollect is
 * compared with Collection.COLLECTED and UNCOLLECTED to set isCollected and the action icon, and
 * also collectionId when the shop is collected. Other statuses and exceptions are toasted, and
 * isRequesting is cleared at the end.
 */
package com.welvomex.superisong.activity;

import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Collection;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class ShopInfoCollectStatusCallback extends FunctionCallback {

    final ShopInfoActivity activity;

    ShopInfoCollectStatusCallback(ShopInfoActivity activity){
       this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            String status = result.get("status").toString();
            HashMap data = (HashMap) result.get("data");
            if ("0".equals(status)) {
                // The unboxing cast needs isCollect to arrive as an Integer. A value that matches
                // neither constant changes nothing on the screen.
                int isCollected = (Integer) data.get("isCollect");
                if (isCollected == Collection.COLLECTED) {
                    activity.collectionId = data.get("objectId").toString();
                    activity.isCollected = true;
                    ImageView icon = (ImageView) activity.findViewById(R.id.action_collection);
                    icon.setImageResource(R.mipmap.ic_action_collection_cancel);
                } else if (isCollected == Collection.UNCOLLECTED) {
                    activity.isCollected = false;
                    ImageView icon = (ImageView) activity.findViewById(R.id.action_collection);
                    icon.setImageResource(R.mipmap.ic_action_collection);
                }
            } else {
                AppUtils.showCenteredToast(activity, result.get("msg").toString());
            }
        } else {
            AppUtils.showCenteredToast(activity, e.getMessage());
        }
        // Cleared on every path so the screen accepts its next collect or cancel request.
        activity.isRequesting = false;
    }
}
