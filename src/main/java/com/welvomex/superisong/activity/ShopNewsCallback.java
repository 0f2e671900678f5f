/*
 * Fetches the shop's news for ShopActivity and passes only the first item of data to the handler
 * as message 1001, where its content fills the news text view. No views are touched here. Every
 * result, news or error, goes through activity.handler, so the view update runs on that handler's
 * thread.
 */
package com.welvomex.superisong.activity;

import android.os.Message;

import com.welvomex.superisong.model.Constant;
import com.welvomex.superisong.model.ShopDynamicState;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ShopNewsCallback extends FunctionCallback {
        final ShopActivity activity;
        ShopNewsCallback(ShopActivity activity) {
            this.activity = activity;
        }
        @Override
        public void done(Object o, AVException e) {
            Message msg;
            HashMap<String, Object> result;
            if (e == null) {
                result = (HashMap<String, Object>) o;
                if ("0".equals(result.get("status").toString())) {
                    // data holds generic maps, so it is serialised back to JSON and parsed as a
                    // list of ShopDynamicState.
                    String news = JsonUtil.toJson(result.get("data"));
                    ArrayList<ShopDynamicState> newsList = JsonUtil.parseList(news, ShopDynamicState.class);
                    // An empty or unparsable list sends nothing, so the news text keeps its
                    // previous value. Failures go to the handler as MSG_TOAST.
                    if (newsList != null && newsList.size() > 0) {
                        // 1001: shop news received
                        msg = activity.handler.obtainMessage(1001, newsList.get(0));
                        activity.handler.sendMessage(msg);
                    }
                } else {
                    // 3: error message
                    msg = activity.handler.obtainMessage(Constant.MSG_TOAST, result.get("msg"));
                    activity.handler.sendMessage(msg);
                }
            } else {
                // An exception is reported with its own message text through the same MSG_TOAST
                // path as a server error.
                msg = activity.handler.obtainMessage(Constant.MSG_TOAST, e.getMessage());
                activity.handler.sendMessage(msg);
            }
        }

}
