/*
 * Shows a full-screen, transparent waiting overlay with an animated image that runs between
 * onStart and onStop. Clicks on the window's decor view go to the optional listener set with
 * setClickListener. dismiss does nothing while the owning Activity is finishing. The context must
 * be an Activity, because it is cast to one both for sizing and for that check.
 */
package com.welvomex.superisong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.ScreenUtils;

public class WaitingDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private View.OnClickListener clickListener;
    private ImageView loadingImage;

    public WaitingDialog(Context context) {
        super(context, R.style.dialog_transparent);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        loadingImage = (ImageView) findViewById(R.id.iv_wait);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        // The window is sized to the full screen below, so a tap anywhere on the overlay reaches
        // onClick.
        view.setOnClickListener(this);
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = ScreenUtils.getScreenWidth((Activity) context);
        lp.height = ScreenUtils.getScreenHeight((Activity) context);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setAttributes(lp);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The drawable of iv_wait must be an AnimationDrawable, or this cast throws.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.stop();
    }

    @Override
    protected void onStart() {
        // onCreate has already run, so loadingImage is set before the animation starts.
        super.onStart();
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();
    }

    @Override
    public void dismiss() {
        Activity activity = (Activity) context;
        // When the Activity is finishing, the call is dropped and super.dismiss() is not run.
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }
}
