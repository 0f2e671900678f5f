/*
 * Applies the server's answer about whether the shop is already collected. It reads isCollect from
 * the reply's data and sets ShopActivity.collected and the collection icon to match. When the shop
 * is collected, it also stores the returned objectId as collectId. Error statuses and exceptions
 * are posted to the activity's handler as MSG_TOAST, and collectBusy is cleared after every
 * branch.
 */
package com.welvomex.superisong.activity;

import android.os.Message;
import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.Collection;
import com.welvomex.superisong.model.Constant;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

class CollectStatusCallback extends FunctionCallback {
    final ShopActivity activity;
    CollectStatusCallback(ShopActivity activity) {
        this.activity = activity;
    }
    @Override
    public void done(Object o, AVException e) {
        HashMap<String, Object> result;
        Message msg;
        if (e == null) {
            result = (HashMap<String, Object>) o;
            String status = result.get("status").toString();
            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
            if ("0".equals(status)) {
                // 2: collected, 1: not collected
                int isCollect = (Integer) data.get("isCollect");
                if (isCollect == Collection.COLLECTED) {
                    // collectId is only written on the COLLECTED branch; on UNCOLLECTED any
                    // earlier id stays in the field.
                    activity.collectId = data.get("objectId").toString();
                    activity.collected = true;
                    ImageView img = (ImageView) activity.findViewById(R.id.action_collection);
                    img.setImageResource(R.mipmap.ic_action_collection_cancel);
                } else if (isCollect == Collection.UNCOLLECTED) {
                    activity.collected = false;
                    ImageView img = (ImageView) activity.findViewById(R.id.action_collection);
                    img.setImageResource(R.mipmap.ic_action_collection);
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
        activity.collectBusy = false;
    }
}
