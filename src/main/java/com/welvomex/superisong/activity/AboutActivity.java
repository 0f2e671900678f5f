/*
 * Shows the about screen with the installed version name and three actions. Back closes the screen
 * with a slide-to-the-right transition. Call opens the dialer with a fixed number. The agreement
 * text opens a fixed web page in a browser.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvomex.superisong.R;

public class AboutActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);
		findViewById(R.id.action_back).setOnClickListener(this);
		findViewById(R.id.action_call).setOnClickListener(this);
		findViewById(R.id.tv_agree).setOnClickListener(this);
		
		TextView versionView = (TextView) findViewById(R.id.tv_version);
		versionView.setText(getAppVersionName());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_back:
				finish();
				overridePendingTransition(R.anim.pic_in_right,
						R.anim.pic_out_right);
				break;
			case R.id.action_call:
				// ACTION_DIAL only fills in the number; the user still has to press call, so no
				// call permission is needed here.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000000000"));
				startActivity(phoneIntent);
				break;
			case R.id.tv_agree:
				Uri agreeUri = Uri.parse("http://www.shop-app.example/index.php?s=/Home/article/detail/id/119.html");
				Intent urlIntent = new Intent(Intent.ACTION_VIEW, agreeUri);
				startActivity(urlIntent);
				break;
		}
	}
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public String getAppVersionName() {
		// Fallback text, returned only when the package lookup throws; otherwise the installed
		// package's versionName replaces it.
		String versionStr = "Version 1.2";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			versionStr = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionStr;
	}
}
