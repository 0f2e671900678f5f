/*
 * Clears cached files when its compound button is switched on. It passes FileUtils.clearAll the
 * application context and an empty string array, then shows a toast on the center screen.
 * Switching the button off does nothing.
 */
package com.welvomex.superisong.activity;

import android.widget.CompoundButton;

import com.welvomex.superisong.App;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.FileUtils;

class CacheClearListener implements CompoundButton.OnCheckedChangeListener {

    final CenterActivity activity;

    CacheClearListener(CenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            FileUtils.clearAll(App.appContext, new String[0]);
            AppUtils.showCenteredToast(activity, "已清除缓存");
        }
    }
}
