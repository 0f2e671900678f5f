/*
 * Covers the user centre, about, feedback, error and in-app browser screens under Robolectric.
 * Tests log into a seeded account through Host and click through the real activities. Most steps
 * go through click, which performs the click and waits 300 ms; started and Host.follow then give
 * the intent or the activity the click produced. Assertions read screen state, toasts, and rows in
 * CloudServer's users and feedback tables, and stop restores App.installationSynced, which one
 * test turns off, before Host.settle runs.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.webkit.WebView;

import com.markmao.pulltorefresh.widget.XScrollView;

import com.welvomex.superisong.activity.AboutActivity;
import com.welvomex.superisong.activity.AddressActivity;
import com.welvomex.superisong.activity.CenterActivity;
import com.welvomex.superisong.activity.ErrorActivity;
import com.welvomex.superisong.activity.FeedbackActivity;
import com.welvomex.superisong.activity.InlineWebBrowserActivity;
import com.welvomex.superisong.activity.LoginActivity;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.ResetPasswordActivity;
import com.welvomex.superisong.activity.ResetPhoneActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cloudserver.CloudServer;

/** J14 user centre and about, J15 feedback, J16 error screen, J17 in-app browser; their rules. */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	/**
	 * Resetting installationSynced here, even after a failure, keeps the error-screen test from
	 * changing the next test's state.
	 */
	@After
	public void stop() {
		App.installationSynced = true;
		Host.settle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Host.run(300);
	}

	/**
	 * Takes the next intent from the application's queue of started activities, so each call uses
	 * up one intent.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The main screen as the app opens it; the splash's calls are in. */
	private static MainActivity main() {
		// Launched without an intent, the way the app opens it, with 500 ms for its startup calls
		// to finish.
		MainActivity main = Host.launch(MainActivity.class, null);
		Host.run(500);
		return main;
	}

	@Test
	public void userCentreSharesChecksClearsAboutAndLogsOut() throws Exception {
		assertTrue(Host.logIn("13800138000", "123456"));
		MainActivity main = main();
		click(main, R.id.action_manager);
		CenterActivity center = (CenterActivity) Host.follow();
		// Child 1 of vf_info is the logged-in panel, and child 0 is the login panel that logout
		// brings back.
		assertEquals(1, ((ViewFlipper) center.findViewById(R.id.vf_info)).getDisplayedChild());
		assertTrue(Host.texts(center).contains("13800138000"));

		click(center, R.id.action_share);
		// Share starts a wrapper intent whose EXTRA_INTENT holds the send intent with the text.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://localhost/download.html"));

		click(center, R.id.action_update);
		assertEquals("已经是最新版本啦", toast());

		// A file in a subfolder of the cache shows that clearing removes the folder itself, not
		// only its files.
		File cached = new File(center.getCacheDir(), "img/a.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(center, R.id.cb_clear_cache);
		assertFalse(cached.getParentFile().exists());
		assertEquals("已清除缓存", toast());

		// These are parallel arrays: each entry must open the screen at the same index.
		int[] entries = {R.id.action_address, R.id.action_password, R.id.action_phone};
		Class<?>[] screens = {AddressActivity.class, ResetPasswordActivity.class, ResetPhoneActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(center, entries[i]);
			assertEquals(screens[i], Host.follow().getClass());
		}

		click(center, R.id.action_about);
		AboutActivity about = (AboutActivity) Host.follow();
		assertTrue(Host.texts(about).contains(BuildConfig.VERSION_NAME));
		click(about, R.id.action_call);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Call opens the dialer with the number; it does not place the call.
		assertEquals("tel:4000000000", dial.getDataString());
		click(about, R.id.tv_agree);
		assertEquals(Intent.ACTION_VIEW, started().getAction());

		click(center, R.id.action_logout);
		assertEquals(0, ((ViewFlipper) center.findViewById(R.id.vf_info)).getDisplayedChild());
		assertEquals(View.GONE, center.findViewById(R.id.action_logout).getVisibility());
		assertFalse(App.userInfo.isLogin());
		// Logout also clears the user's installationId in the users table.
		assertNull(CloudServer.find("users", "username", "13800138000").get("installationId"));
		// Back on the main screen, feedback asks for a log-in again.
		click(center, R.id.action_back);
		// After logout, feedback starts LoginActivity instead of the feedback screen.
		click(main, R.id.action_feedback);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void loggedOutCentreShowsTheLoginPanelUntilALogIn() {
		// Built with no log-in, so the centre shows the login panel and hides the user-only
		// entries.
		ActivityController<CenterActivity> controller =
				Robolectric.buildActivity(CenterActivity.class).setup();
		CenterActivity center = controller.get();
		ViewFlipper info = center.findViewById(R.id.vf_info);
		assertEquals(0, info.getDisplayedChild());
		for (int id : new int[]{R.id.action_logout, R.id.action_address, R.id.action_password, R.id.action_phone}) {
			assertEquals(View.GONE, center.findViewById(id).getVisibility());
		}
		click(center, R.id.action_login);
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		// Coming back logged in shows the user's panel.
		assertTrue(Host.logIn("13800138000", "123456"));
		// The full stop and restart cycle makes the screen read the log-in that happened while it
		// was away.
		controller.pause().stop().restart().start().resume();
		assertEquals(1, info.getDisplayedChild());
		assertEquals(View.VISIBLE, center.findViewById(R.id.action_logout).getVisibility());
	}

	private static FeedbackActivity feedback() {
		assertTrue(Host.logIn("13800138000", "123456"));
		click(main(), R.id.action_feedback);
		return (FeedbackActivity) Host.follow();
	}

	private static ViewGroup rows(FeedbackActivity feedback) {
		// The history rows are the children of the scroll view's single child.
		return (ViewGroup) ((ViewGroup) feedback.findViewById(R.id.xsv_feedback)).getChildAt(0);
	}

	@Test
	public void feedbackIsSubmittedAndHeadsTheHistory() {
		FeedbackActivity feedback = feedback();
		((EditText) feedback.findViewById(R.id.et_content)).setText("晚上能送货吗？");
		click(feedback, R.id.action_submit);
		assertEquals("提交成功", toast());
		assertEquals("", ((EditText) feedback.findViewById(R.id.et_content)).getText().toString());
		// The account has three seeded feedback entries, so the new one makes four and heads the
		// history.
		assertEquals(4, CloudServer.findAll("feedback", "userId", "user0000000000000000001").size());
		click(feedback, R.id.rb_list);
		assertEquals(1, ((ViewFlipper) feedback.findViewById(R.id.vf_content)).getDisplayedChild());
		assertEquals(4, rows(feedback).getChildCount());
		assertEquals("晚上能送货吗？", ((TextView) rows(feedback).getChildAt(0).findViewById(R.id.tv_question)).getText());
		// An answered one shows its reply.
		assertTrue(Host.texts(feedback).contains("回复：已记录，下个版本会改进配送时间的显示。"));
	}

	@Test
	public void emptyFeedbackIsRefusedAndTheHistoryPages() {
		FeedbackActivity feedback = feedback();
		((EditText) feedback.findViewById(R.id.et_content)).setText("   ");
		click(feedback, R.id.action_submit);
		assertEquals("请输入反馈内容", toast());
		assertEquals(3, CloudServer.findAll("feedback", "userId", "user0000000000000000001").size());

		// Twelve more entries make fifteen in total, which is enough for a second page.
		for (int i = 0; i < 12; i++) {
			Map<String, Object> row = new HashMap<>();
			row.put("userId", "user0000000000000000001");
			row.put("content", "反馈" + i);
			row.put("reply", "");
			CloudServer.insert("feedback", row);
		}
		XScrollView scroll = feedback.findViewById(R.id.xsv_feedback);
		scroll.autoRefresh();
		Host.run(300);
		click(feedback, R.id.rb_list);
		// The first page holds ten rows.
		assertEquals(10, rows(feedback).getChildCount());
		// Reaching the end loads the next page under the first.
		scroll.scrollTo(0, rows(feedback).getBottom());
		Host.run(300);
		// Scrolling to the end appends the other five: 10 + 5 = 15, with the seeded entries last,
		// so index 12 is a seeded question.
		assertEquals(15, rows(feedback).getChildCount());
		assertEquals("首单红包在哪里查看？", ((TextView) rows(feedback).getChildAt(12).findViewById(R.id.tv_question)).getText());
		// A refresh starts again from the first page.
		scroll.autoRefresh();
		Host.run(300);
		assertEquals(10, rows(feedback).getChildCount());
	}

	@Test
	public void unsyncedCallOpensTheErrorScreenAndRetrySyncs() {
		assertTrue(Host.logIn("13800138000", "123456"));
		MainActivity main = main();
		// Marking the installation unsynced after main has opened sends the next call to the error
		// screen.
		App.installationSynced = false;
		click(main, R.id.action_feedback);
		// The feedback screen is launched by hand from the started intent so that it can be used
		// again after the retry; the error screen it leads to is then followed.
		FeedbackActivity feedback = Host.launch(FeedbackActivity.class, started());
		ErrorActivity error = (ErrorActivity) Host.follow();
		click(error, R.id.action_retry);
		assertTrue(App.installationSynced);
		assertTrue(error.isFinishing());
		// Retry stores the installation id in the lastUser preferences.
		assertEquals(App.installationId, error.getSharedPreferences("lastUser", 0).getString("installationId", null));
		// The held-back screen works again.
		((EditText) feedback.findViewById(R.id.et_content)).setText("网络好了");
		click(feedback, R.id.action_submit);
		assertEquals("提交成功", toast());
	}

	@Test
	public void inlineAdvertOpensTheInAppBrowserThatKeepsLinksInside() {
		MainActivity main = main();
		ViewFlipper adverts = main.findViewById(R.id.adivertise);
		// Child 1 of the flipper is the inline advert; a down and an up at the same point 50 ms
		// apart count as a tap.
		adverts.setDisplayedChild(1);
		adverts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		adverts.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		InlineWebBrowserActivity browser = (InlineWebBrowserActivity) Host.follow();
		WebView web = browser.findViewById(R.id.wv_content);
		assertEquals("http://localhost/news.html", shadowOf(web).getLastLoadedUrl());
		// true means the client loads the link itself in the same WebView.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/more.html"));
		assertEquals("http://localhost/more.html", shadowOf(web).getLastLoadedUrl());
		// The host's WebView records its history; Robolectric's is told.
		shadowOf(web).pushEntryToHistory("http://localhost/news.html");
		// Two entries leave a page to go back to.
		shadowOf(web).pushEntryToHistory("http://localhost/more.html");
		// Back steps to the first page, then closes the browser.
		browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With history, the back key goes back once instead of closing the browser.
		assertFalse(browser.isFinishing());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// The toolbar's back button closes the browser.
		click(browser, R.id.action_back);
		assertTrue(browser.isFinishing());
	}
}
