/*
 * Handles the reply to removing the shop from the collection. Status "0" shows a centred toast,
 * sets ShopActivity.collected to false and restores the plain collection icon. Other statuses and
 * exceptions are posted to the activity's handler as MSG_TOAST. collectBusy is reset after every
 * branch, so a failed cancel still unblocks the button.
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

class CollectCancelCallback extends FunctionCallback {

    final ShopActivity activity;

    CollectCancelCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        Message msg;
        HashMap<String, Object> result;
        if (e == null) {
            result = (HashMap<String, Object>) o;
            // status is compared through toString(), so both a numeric 0 and the string "0" count
            // as success.
            if ("0".equals(result.get("status").toString())) {
                AppUtils.showCenteredToast(activity, "取消收藏成功");
                activity.collected = false;
                ImageView img = (ImageView) activity.findViewById(R.id.action_collection);
                img.setImageResource(R.mipmap.ic_action_collection);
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
