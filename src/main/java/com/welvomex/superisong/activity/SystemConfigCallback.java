/*
 * Stores two server-side settings in static App fields. On status "0" the data is parsed into
 * SystemConfigs, and the task order time and buying alert distance values are parsed as integers.
 * Errors and other statuses leave the previous values untouched and show no message.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.model.SystemConfigs;
import com.welvomex.superisong.util.JsonUtil;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

final class SystemConfigCallback extends FunctionCallback {

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                SystemConfigs systemConfigs = JsonUtil.parseObject(JsonUtil.toJson(result.get("data")), SystemConfigs.class);
                if(systemConfigs != null){
                    App.taskOrderTime = Integer.parseInt(systemConfigs.getTaskOrderTime().getValue());
                    App.buyingAlertDistance = Integer.parseInt(systemConfigs.getBuyingAlertDistance().getValue());
                }
            }
        }
    }
}
