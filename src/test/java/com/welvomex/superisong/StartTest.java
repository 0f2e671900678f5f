package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the app starts through App and the splash, and reaches the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void stop() {
		Host.settle();
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		WelcomeActivity welcome = Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		assertEquals(View.GONE, welcome.findViewById(R.id.iv_welcome).getVisibility());
		assertTrue(App.installationSynced);
		welcome.findViewById(R.id.iv_pass).performClick();
		Activity main = Host.follow();
		assertTrue(main instanceof MainActivity);
		assertTrue(main.findViewById(R.id.action_address).isShown());
		assertTrue(main.findViewById(R.id.action_orders).isShown());
		assertTrue(main.findViewById(R.id.action_collection).isShown());

		// A returning user goes on to the main screen by itself.
		Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		assertTrue(Host.follow() instanceof MainActivity);
	}
}
