/*
 * Handles the server's reply to adding the shop to the user's collection. On status "0" it shows a
 * centred toast, switches the toolbar icon to the cancel variant, and records collected and the
 * returned objectId on ShopActivity. A non-zero status or an exception is posted to the activity's
 * handler as MSG_TOAST. collectBusy is cleared after every branch, which lets the activity start
 * another collection request.
 */
package com.welvomex.superisong.activity;

import android.os.Message;
import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CollectAddCallback extends FunctionCallback {

    final ShopActivity activity;
    CollectAddCallback(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(Object o, AVException e) {
        Message msg;
        HashMap<String, Object> result;
        if (e == null) {
            result = (HashMap<String, Object>) o;
            String status = result.get("status").toString();
            // data is fetched for every reply but only dereferenced when status is "0", so an
            // error reply without data does not fail here.
            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            if ("0".equals(status)) {
                AppUtils.showCenteredToast(activity, "收藏成功");
                ImageView img = (ImageView) activity.findViewById(R.id.action_collection);
                img.setImageResource(R.mipmap.ic_action_collection_cancel);
                activity.collected = true;
                activity.collectId = data.get("objectId").toString();
            } else {
                // 3: error message
                msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                activity.handler.sendMessage(msg);
            }
        } else {
            msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
            activity.handler.sendMessage(msg);
        }
        activity.collectBusy = false;
    }
}
