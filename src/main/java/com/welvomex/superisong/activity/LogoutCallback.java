/*
 * Finishes a logout from the center screen. It dismisses the loading dialog and toasts any failure
 * info. Whatever the result, it then logs the user out locally and hides the views that apply only
 * to a logged-in user.
 */
package com.welvomex.superisong.activity;

import android.view.View;

import com.welvomex.superisong.App;
import com.welvomex.superisong.callback.LoginCallback;
import com.welvomex.superisong.util.AppUtils;
import com.avos.avoscloud.AVUser;

class LogoutCallback implements LoginCallback {

    final CenterActivity activity;

    LogoutCallback(CenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void complete(boolean result, String info) {
        activity.loadingDialog.dismiss();
        if (!result) {
            AppUtils.showCenteredToast(activity, info);
        }
        // Runs even when result is false, so a failed server call still ends the local session and
        // resets the screen.
        AVUser.logOut();
        App.userInfo.setLogin(false);
        activity.infoFlipper.setDisplayedChild(0);
        activity.logoutButton.setVisibility(View.GONE);
        activity.addressMenuItem.setVisibility(View.GONE);
        activity.passwordMenuItem.setVisibility(View.GONE);
        activity.phoneMenuItem.setVisibility(View.GONE);
    }

}
