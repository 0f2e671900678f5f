package com.welvomex.superisong;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HMainProbeTest {
	@Test
	public void far() throws Exception {
		System.setProperty("location.fix", "39.80,116.30");
		try {
			WelcomeActivity welcome = Host.launch(WelcomeActivity.class, null);
			Host.run(1500);
			welcome.findViewById(R.id.iv_pass).performClick();
			MainActivity main = (MainActivity) Host.follow();
			for (int i = 0; i < 8; i++) { Host.run(300); Thread.sleep(100); }
			System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			MapView map = main.findViewById(R.id.map_view);
			MapStatus s = map.getMap().getMapStatus();
			float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 4;
			System.out.println("target " + s.target.latitude + " " + s.target.longitude);
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
			Host.run(100);
			System.out.println("TEXTS " + Host.texts(main));
		} finally {
			System.clearProperty("location.fix");
		}
	}
}
