/*
 * Reacts to an update check result. It shows the update dialog when a new version exists, and a
 * centered toast for the up-to-date, no Wi-Fi and timeout cases.
 */
package com.welvomex.superisong.activity;

import com.welvomex.superisong.util.AppUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class CenterUpdateListener implements UmengUpdateListener {
    final CenterActivity activity;
    
    CenterUpdateListener(CenterActivity activity) {
        this.activity = activity;
    }

	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		// Status codes other than 0 to 3 match no case, so the user sees nothing.
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
			break;
		case 1: // has no update
			AppUtils.showCenteredToast(activity, "已经是最新版本啦");
			break;
		case 2: // none wifi
			AppUtils.showCenteredToast(activity, "没有wifi,只在wifi下更新");
			break;
		case 3: // time out
			AppUtils.showCenteredToast(activity, "网络状况不好啊,连接超时");
			break;
		}
	}
}
