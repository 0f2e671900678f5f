/*
 * A form for releasing a task. It shows an address, an editable detail field, a remark field and
 * two option groups. FeeCheckedListener and LimitCheckedListener write into the package-visible
 * fee and limit fields, and fee changes refresh the button label through updatePriceText. Pressing
 * release checks that the detail text is not blank, then passes detail, remark, fee and limit to
 * the callback. The dialog never closes itself.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvomex.superisong.R;
import com.welvomex.superisong.callback.MissionReleaseDialogCallback;
import com.welvomex.superisong.util.AppUtils;
import com.welvomex.superisong.util.ScreenUtils;

public class MissionReleaseDialog extends Dialog implements View.OnClickListener {
	private float price;
	private String address;
	private String addressDetailText;
	/**
	 * Written by FeeCheckedListener and LimitCheckedListener. Both stay 0 until the user checks an
	 * option.
	 */
	int fee;
	int limit;
	private Context context;
	private TextView addressView;
	private EditText addressDetailInput;
	private EditText remarkInput;
	private RadioGroup feeGroup;
	private RadioGroup limitGroup;
	private MissionReleaseDialogCallback callback;

	/**
	 * The context must be an Activity, because onCreate casts it to get the screen width. The
	 * price is the base amount that the fee is added to.
	 */
	public MissionReleaseDialog(Context context, String address, String addressDetailText,
			float price) {
		super(context, R.style.dialog);
		this.context = context;
		this.address = address;
		this.price = price;
		this.addressDetailText = addressDetailText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_mission_release);
		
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
		
		findViewById(R.id.action_release).setOnClickListener(this);
		
		feeGroup = (RadioGroup) findViewById(R.id.rg_fee);
		limitGroup = (RadioGroup) findViewById(R.id.rg_limit);
		feeGroup.setOnCheckedChangeListener(new FeeCheckedListener(this));
		limitGroup.setOnCheckedChangeListener(new LimitCheckedListener(this));
		
		addressView = (TextView) findViewById(R.id.tv_address);
		addressDetailInput = (EditText) findViewById(R.id.et_address_detail);
		remarkInput = (EditText) findViewById(R.id.et_remark);
		
		addressView.setText(address);
		addressDetailInput.setText(addressDetailText);
		// Shows the starting total before any fee is chosen, which is just the price plus a fee of
		// 0.
		updatePriceText();
	}

	/**
	 * Shows price plus fee, rounded to two places, on the release button. For example, price 12.5
	 * with fee 5 passes 17.5 to roundTo(…, 2) before formatting. It looks the button up, so it
	 * only works after setContentView.
	 */
	final void updatePriceText() {
		Button releaseButton = (Button) findViewById(R.id.action_release);
		releaseButton.setText("确认发布(总金额:"
				+ AppUtils.floatToString(AppUtils.roundTo(price + fee, 2))
				+ "元)");
	}

	/**
	 * Without a callback, a valid release press does nothing.
	 */
	public void setCallback(MissionReleaseDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// A blank or whitespace-only detail shows a toast and an error on the field, and the
		// callback is not called.
		if (addressDetailInput.getText().toString().trim().isEmpty()) {
			AppUtils.showCenteredToast(context, "请输入具体位置");
			addressDetailInput.setError("请输入具体位置");
		} else if (callback != null) {
			callback.releaseConfirm(
					addressDetailInput.getText().toString().trim(),
					remarkInput.getText().toString().trim(), fee, limit);
		}
	}
}
