/*
 * Updates App.timeOffset from a server reply. On status "0" the data.date string is turned into
 * the offset by AppUtils.getMillisUntil, and the offset is also saved in CommonPrefs under the key
 * TimeOffset so it is kept between launches.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.App;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.CommonPrefs;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;

import java.util.HashMap;

final class TimeOffsetCallback extends FunctionCallback {

    @Override
    public void done(Object o, AVException e) {
        if (e == null) {
            HashMap result = (HashMap) o;
            if ("0".equals(result.get("status").toString())) {
                HashMap data = (HashMap) result.get("data");
                String dt = data.get("date").toString();
                // Only a date string of exactly 24 characters is used. Any other length leaves
                // both the field and the stored offset unchanged.
                if (dt != null && dt.length() == 24) {
                    App.timeOffset = AppUtils.getMillisUntil(dt);
                    CommonPrefs.saveLong("TimeOffset", App.timeOffset);
                }
            }
        }
    }
}
