/*
 * Start-up screen. It records network state, starts background requests for server time,
 * configuration and, on a normal launch, activity status, refreshes the cached user, then hands
 * over to MainActivity through WelcomeHandler. A non-zero "action" extra sends MSG_ENTER_MAIN at
 * once; otherwise it is sent after one second. A two-page ViewFlipper is paged by taps or
 * horizontal flings, and two buttons jump straight to MainActivity.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.welvomex.superisong.App;
import com.welvomex.superisong.R;
import com.welvomex.superisong.model.SystemConfigs;
import com.welvomex.superisong.util.CloudApi;
import com.avos.avoscloud.AVUser;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends Activity implements GestureDetector.OnGestureListener,
		View.OnClickListener {
	static final int MSG_ENTER_MAIN = 1001;
	private static final int MSG_CHECK_STATUS = 1002;
	private static final int MSG_DELAY_ENTER = 1003;
	private Handler handler = new WelcomeHandler(WelcomeActivity.this);
	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;// 手势
	/**
	 * The intent's action extra, or 0 when absent; non-zero skips both the one-second delay and
	 * the activity-status request.
	 */
	int launchAction;


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rightnow:
		case R.id.iv_pass:
			// Both buttons skip the pages. Finishing here removes this screen from the back stack.
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			finish();
			break;
		}

	}

	/**
	 * 1-based index of the shown flipper page; the gesture callbacks keep it within 1 and 2.
	 */
	int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		launchAction = getIntent().getIntExtra("action", 0);

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// Set from connectivity at launch only; a later network change does not update it.
			App.installationSynced = true;
		} else {
			App.installationSynced = false;
		}

		viewFlipper = (ViewFlipper) findViewById(R.id.vf_content);
		gestureDetector = new GestureDetector(this, this);
		findViewById(R.id.iv_pass).setOnClickListener(this);
		findViewById(R.id.iv_rightnow).setOnClickListener(this);
		loadSystemDate();
		loadConfiguration();

		if (AVUser.getCurrentUser() != null) {
			// Refreshes the stored current user in the background with a null callback, so nothing
			// waits for the result.
			AVUser.getCurrentUser().refreshInBackground(null);
		}
		// The login check runs before the enter-main message is sent or scheduled.
		App.userInfo.checkLogin();

		if (launchAction != 0) {
			handler.sendEmptyMessage(MSG_ENTER_MAIN);
		} else {
			handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, 1000);
			loadActivityStatus();
		}
	}

	private void loadActivityStatus() {
		CloudApi.callCloudFunction("getActivityStatus", null,
				new ActivityTipCallback(WelcomeActivity.this));

	}

	public static void loadSystemDate() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		CloudApi.callCloudFunction("getSystemDate", params,
				new TimeOffsetCallback());
	}

	/**
	 * True when the stored code differs from App.versionCode, which saveVersionCode writes. That
	 * includes the first launch, where the missing value reads as 0.
	 */
	final boolean isNewVersion() {
		return (App.versionCode != getSharedPreferences("log",
				Context.MODE_PRIVATE).getInt("log_version_code", 0));

	}

	final void saveVersionCode() {
		// commit writes synchronously, so the new code is stored before this returns, and a later
		// isNewVersion sees it.
		getSharedPreferences("log", Context.MODE_PRIVATE).edit()
				.putInt("log_version_code", App.versionCode).commit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the gesture detector; paging happens in
		// onSingleTapUp and onFling.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap advances only from page 1; on page 2 the tap is not consumed.
		if (currentPage < 2) {
			currentPage++;
			viewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pic_out));
			viewFlipper.showNext();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal drag of more than 80 px moves forward when leftward and back when
		// rightward, only while such a page exists. E.g. from x=300 to x=200 gives 100 > 80, which
		// advances page 1 to 2; from 200 to 300 gives -100 < -80, which goes back.
		if (e1.getX() - e2.getX() > 80 && currentPage < 2) {
			currentPage++;
			viewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.pic_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pic_out));
			viewFlipper.showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -80 && currentPage > 1) {
			currentPage--;
			// Going back uses the right-hand animations, so the pages slide the opposite way.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pic_in_right));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pic_out_right));
			viewFlipper.showPrevious();
			return true;
		}
		return false;
	}

	/**
	 * Static like loadSystemDate, so no instance is needed; it asks for every configuration
	 * through SystemConfigs.PARAMS_ALL.
	 */
	public static void loadConfiguration() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", SystemConfigs.PARAMS_ALL);
		CloudApi.callCloudFunction("getConfigurationNew", params,
				new SystemConfigCallback());
	}
}
