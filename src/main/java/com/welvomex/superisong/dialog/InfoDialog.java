/*
 * A one-button notice dialog. It stores a title, a tip text and a button label, shows them at the
 * top of the screen at full width, and on the button press calls the callback's onConfirm before
 * closing. With a null callback the button only dismisses.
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

public class InfoDialog extends Dialog implements View.OnClickListener {
	private String title;
	private String tips;
	private String confirmText;
	private Context context;
	private ConfirmCallback callback;

	/**
	 * The context must be an Activity, because onCreate casts it to read the screen width.
	 */
	public InfoDialog(Context context, String title, String tips,
			String confirmText, ConfirmCallback callback) {
		super(context, R.style.dialog);
		this.title = title;
		this.tips = tips;
		this.confirmText = confirmText;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_info);
		
		// Pins the window to the top, makes it as wide as the screen and gives it a transparent
		// background.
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
		TextView titleText = (TextView) findViewById(R.id.tv_title);
		TextView tipsText = (TextView) findViewById(R.id.tv_tips);
		confirmButton.setOnClickListener(this);
		titleText.setText(title);
		tipsText.setText(tips);
		confirmButton.setText(confirmText);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button has a listener, but the id check keeps any other view from
		// firing onConfirm.
		if (v.getId() == R.id.action_confirm) {
			if (callback != null) {
				callback.onConfirm();
			}
		}
		// Runs after onConfirm, so the callback sees the dialog still showing.
		dismiss();
	}
}
