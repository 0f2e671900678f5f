/*
 * A dialog for rating an order. Two rating bars feed speedRating and serviceRating through
 * SpeedRatingListener and ServiceRatingListener, which round the user's touch to whole stars.
 * Pressing comment passes both ratings and the trimmed remark to the callback once both ratings
 * are non-zero. The dialog does not close itself.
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
import android.widget.EditText;
import android.widget.RatingBar;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.OrderCommentCallback;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.ScreenUtils;

public class OrderCommentDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private OrderCommentCallback callback;
	/**
	 * Set by the rating listeners. Both start at 0, which means "not rated yet".
	 */
	int speedRating;
	int serviceRating;

	/**
	 * The context must be an Activity, because onCreate casts it for the screen width.
	 */
	public OrderCommentDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_order_comment);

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

		findViewById(R.id.action_comment).setOnClickListener(this);
		((RatingBar) findViewById(R.id.rb_speed))
				.setOnRatingBarChangeListener(new SpeedRatingListener(this));
		((RatingBar) findViewById(R.id.rb_service))
				.setOnRatingBarChangeListener(new ServiceRatingListener(this));
	}

	public void setCallback(OrderCommentCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// Both ratings must be at least 1. A touch that rounds to 0 stars counts as unrated and
		// shows the toast.
		if (speedRating == 0 || serviceRating == 0) {
			AppUtils.showCenteredToast(context, "请您先为这次服务打分");
			return;
		}
		String remark = ((EditText) findViewById(R.id.et_remark)).getText()
				.toString().trim();
		// The remark may be empty. Without a callback, the press does nothing.
		if (callback != null) {
			callback.onComment(speedRating, serviceRating, remark);
		}
	}
}
