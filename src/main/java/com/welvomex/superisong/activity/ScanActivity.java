/*
 * Shows the scan layout and nothing more, with no listeners or other state set up.
 */
package com.welvomex.superisong.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welvomex.superisong.R;

public class ScanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
	}
}
