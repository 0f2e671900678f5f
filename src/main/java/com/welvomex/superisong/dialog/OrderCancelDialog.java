/*
 * A dialog for cancelling an order. It is pinned to the top at full screen width. The negative
 * button just closes it, and the abandon button is forwarded to the callback set with setCallback,
 * which decides what happens next.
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

public class OrderCancelDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View.OnClickListener callback;

	/**
	 * The context must be an Activity, because onCreate casts it to read the screen width.
	 */
	public OrderCancelDialog(Context context) {

		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_cancel);
		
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
		findViewById(R.id.action_abandon).setOnClickListener(this);
	}

	/**
	 * The listener receives the abandon button view, so it can check the id if needed.
	 */
	public void setCallback(View.OnClickListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Only the negative button closes the dialog here. On abandon, the dialog stays open
		// unless the callback dismisses it.
		if (v.getId() == R.id.action_negative) {
			dismiss();
		} else if (callback != null) {
			callback.onClick(v);
		}
	}

}
