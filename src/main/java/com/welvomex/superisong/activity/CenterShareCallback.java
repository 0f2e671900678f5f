/*
 * Handles a cloud function reply and, when its status is "0", keeps the first parsed ShareContent
 * in App.shareContent. An exception, another status or an empty or unparsable list leaves the
 * earlier App.shareContent as it was.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.ShareContent;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class CenterShareCallback extends FunctionCallback<Object> {
    final CenterActivity activity;
    
    CenterShareCallback(CenterActivity activity) {
        this.activity = activity;
    }
    
    public void done(Object response, AVException ex) {
        if (ex == null) {
            HashMap map = (HashMap) response;
            if ("0".equals(map.get("status").toString())) {
                // The data value is turned back into JSON so JsonUtil can rebuild it as a typed
                // ShareContent list.
                String jsonData = JsonUtil.toJson(map.get("data"));
                ArrayList<ShareContent> contents =
                        JsonUtil.parseList(jsonData, ShareContent.class);
                if (contents != null && contents.size() > 0) {
                    App.shareContent = contents.get(0);
                }
            }
        }
    }
}
