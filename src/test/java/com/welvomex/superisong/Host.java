package com.welvomex.superisong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part under Robolectric: launches the activities that the app starts, in the
 * order it starts them, and runs the main looper for app time.
 */
public final class Host {

	private Host() {
	}

	private static android.app.Application process;

	/** Launches an activity as the system would, through its whole start-up. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		if (process != RuntimeEnvironment.getApplication()) {
			// A new test is a new process: App's static state starts as a fresh process has it.
			process = RuntimeEnvironment.getApplication();
			App.pushCallback = null;
			App.codeCountdown = 0;
			App.shareContent = null;
			// Animations that restart for ever (the red envelope's "click me"): frames wait for the clock.
			ShadowChoreographer.setPaused(true);
		}
		if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Called after each test that opened the main screen: lets the map waiter threads
	 * (MapReadyWaiter polls every 500 ms of real time) deliver their refresh within this test.
	 */
	public static void settle() {
		try {
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		run(200);
	}

	/** Runs the main looper for the given app time, in small steps. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Launches every activity that was started since the last call; gives the last one (or null). */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Activity front = null;
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			try {
				front = launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			run(500);
		}
		return front;
	}

	/**
	 * Logs in through the app's own UserInfo.login, as LoginActivity does, and runs the looper
	 * until the server's replies are in. Returns whether it succeeded.
	 */
	public static boolean logIn(String phone, String password) {
		final boolean[] result = new boolean[1];
		App.userInfo.login(phone, password, new com.welvomex.superisong.callback.LoginCallback() {
			@Override
			public void complete(boolean isSuccess, String info) {
				result[0] = isSuccess;
			}
		});
		run(500);
		return result[0];
	}

	/** The texts of the visible text views of an activity, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
		}
	}
}
