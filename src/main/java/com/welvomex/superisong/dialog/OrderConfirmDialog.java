/*
 * A dialog for confirming an order. It is pinned to the top at full screen width. The negative
 * button closes it, and the confirm button is forwarded to the callback set with setCallback,
 * while the dialog stays open.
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

import com.welvomex.superisong.R;
import com.welvomex.superisong.util.ScreenUtils;

public class OrderConfirmDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private View.OnClickListener callback;

	/**
	 * The context must be an Activity, because onCreate casts it to get the screen width.
	 */
	public OrderConfirmDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_confirm);

		// Places the window at the top with a transparent background and a width equal to the
		// screen width.
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP);
		Rect rect = new Rect();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		lp.width = ScreenUtils.getScreenWidth((Activity) context);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);

		findViewById(R.id.action_negative).setOnClickListener(this);
		findViewById(R.id.action_confirm).setOnClickListener(this);

	}

	/**
	 * The listener receives the confirm button view, so it can check the id if needed.
	 */
	public void setCallback(View.OnClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Only the negative button dismisses here. After confirm, the callback must close the
		// dialog itself if it should go away.
		if (v.getId() == R.id.action_negative) {
			dismiss();
		} else if (callback != null) {
			callback.onClick(v);
		}
	}
}
