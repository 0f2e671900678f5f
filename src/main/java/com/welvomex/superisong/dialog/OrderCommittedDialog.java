/*
 * A dialog shown after an order is submitted. Its two buttons both close it, and the overridden
 * dismiss tells the callback whether to open the order or to keep going. The gotoOrder flag
 * carries the choice from onClick to dismiss.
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
import com.welvomex.superisong.callback.OrderCommitedCallback;
import com.welvomex.superisong.util.ScreenUtils;

public class OrderCommittedDialog extends Dialog implements View.OnClickListener {
	private Context context;
	/**
	 * Starts true, so any dismissal that does not come from the negative button reports
	 * onGotoOrder.
	 */
	private boolean gotoOrder = true;
	private OrderCommitedCallback callback;

	/**
	 * The context must be an Activity, because onCreate casts it to read the screen width.
	 */
	public OrderCommittedDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_commited);

		// Pins the window to the top at full screen width with a transparent background.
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
		findViewById(R.id.action_goto_order).setOnClickListener(this);
	}

	public void setCallback(OrderCommitedCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Only the negative button clears the flag. The go-to-order button keeps it true.
		if (v.getId() == R.id.action_negative) {
			gotoOrder = false;
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		if (callback != null) {
			if (gotoOrder) {
				callback.onGotoOrder();
			} else {
				callback.onGoOn();
			}
		}
		// Resets the flag so that the next time the dialog is shown it defaults to going to the
		// order again.
		gotoOrder = true;
		super.dismiss();
	}

}
