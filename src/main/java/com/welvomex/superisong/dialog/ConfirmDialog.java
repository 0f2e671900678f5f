/*
 * A two-button confirmation dialog. The constructor stores the texts and the callback. onCreate
 * inflates the layout, pins the window to the top at full screen width and fills in the texts.
 * onClick reports which button was pressed to the callback and then closes the dialog. If the
 * callback is null, either button just dismisses the dialog.
 */
package com.welvomex.superisong.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.ConfirmCallback;
import com.welvomex.superisong.util.ScreenUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private String title;
	private String tips;
	private String confirmText;
	private String negativeText;
	private Context context;
	private ConfirmCallback callback;

	/**
	 * The context must be an Activity, because onCreate casts it to measure the screen width.
	 */
	public ConfirmDialog(Context context, String title, String tips,
			String confirmText, String negativeText, ConfirmCallback callback) {
		super(context, R.style.dialog);
		this.title = title;
		this.tips = tips;
		this.confirmText = confirmText;
		this.negativeText = negativeText;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);
		
		// Places the window at the top, gives it a transparent background and makes it as wide as
		// the screen.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP);
		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = ScreenUtils.getScreenWidth((Activity) context);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);
		
		Button confirmButton = (Button) findViewById(R.id.action_confirm);
		Button negativeButton = (Button) findViewById(R.id.action_negative);
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		TextView tipsText = (TextView) findViewById(R.id.tv_tips);
		confirmButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		titleText.setText(title);
		tipsText.setText(tips);
		confirmButton.setText(confirmText);
		negativeButton.setText(negativeText);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener and are told apart by their view id.
		if (v.getId() == R.id.action_confirm) {
			if (callback != null) {
				callback.onConfirm();
			}
		} else if (v.getId() == R.id.action_negative) {
			if (callback != null) {
				callback.onNegative();
			}
		}
		// Runs after the callback for either button, so the dialog is still showing while the
		// callback runs.
		dismiss();
	}
}
