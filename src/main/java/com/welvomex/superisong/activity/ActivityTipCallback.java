/*
 * Handles the cloud function reply on the welcome screen. When the status is "0", the data is
 * parsed into ActivityInfo entries. An entry with code firstOrder and status 1 hides the welcome
 * image and, if it has content, shows that content in the tips text view. Errors and other
 * statuses are ignored without any message.
 */
package com.welvomex.superisong.activity;

import android.view.View;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.model.ActivityInfo;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.ArrayList;
import java.util.HashMap;

class ActivityTipCallback extends FunctionCallback {

    final WelcomeActivity activity;

    ActivityTipCallback(WelcomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                ArrayList<ActivityInfo> list = JsonUtil.parseList(JsonUtil.toJson(result.get("data")), ActivityInfo.class);
                if (list != null && list.size() > 0) {
                    for (ActivityInfo info : list) {
                        // The isFinishing check stops a reply that arrives after the screen starts
                        // closing from touching its views. If several entries match, the last
                        // matching one that has content sets the tips text.
                        if ("firstOrder".equals(info.getCode()) && info.getStatus() == 1 && !activity.isFinishing()) {
                            activity.findViewById(R.id.iv_welcome).setVisibility(View.GONE);
                            if (info.getContent() != null) {
                                ((TextView) (activity.findViewById(R.id.tv_tips))).setText(info.getContent());
                            }
                        }
                    }
                }
            }
        }
    }
}
