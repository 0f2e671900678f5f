/*
 * Drives the main screen under Robolectric, from the launcher through the welcome guide, and
 * checks the map markers, the shop list in both sort orders, the advert flipper, the address tabs,
 * the unread badge and the collections tab against the rows seeded in CloudServer. Tests enter
 * through start(), which uses Host to launch and follow activities and then interleaves looper
 * time with real sleeps. Map taps turn a latitude and longitude into view pixels with a Mercator
 * projection of the current map status. Some tests edit a CloudServer row before an action, so
 * that the changed value on screen shows the data was fetched again.
 */
package com.welvomex.superisong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.welvomex.superisong.activity.AddressListActivity;
import com.welvomex.superisong.activity.InlineWebBrowserActivity;
import com.welvomex.superisong.activity.LoginActivity;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.RedEnvelopeInfoActivity;
import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.activity.WelcomeActivity;
import com.welvomex.superisong.model.Shop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** The main screen: nearby shops on the map and in the list, adverts, address tabs, badge, collections. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Host.settle sleeps 600 ms of real time and then runs 200 ms of looper time, so the map
	 * waiter threads this test started can post their refresh before the next test resets App's
	 * static state.
	 */
	@After
	public void stop() {
		Host.settle();
	}

	/** Starts the app from its launcher through the first-run guide to the main screen, shops loaded. */
	private static MainActivity start() {
		// A null intent makes Host build one for WelcomeActivity; the splash then gets 1.5 s of
		// app time before the guide's pass view is clicked.
		WelcomeActivity welcome = Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		welcome.findViewById(R.id.iv_pass).performClick();
		// follow launches every queued start and returns the last one; the cast throws if that
		// last activity is not MainActivity.
		MainActivity main = (MainActivity) Host.follow();
		settle();
		return main;
	}

	/** Runs the looper while the map's ready-waiter thread (real time) hands on the refresh. */
	private static void settle() {
		// Eight rounds of 300 ms of looper time and 100 ms of real sleep give 2.4 s of app time
		// spread over real time, so a thread polling on the wall clock can post its work and a
		// later round can run it.
		for (int i = 0; i < 8; i++) {
			Host.run(300);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps the map view just above a point (where a marker's icon stands). */
	private static void tapMap(MapView map, double lat, double lng) {
		MapStatus s = map.getMap().getMapStatus();
		// The pixel width of the whole world map at this zoom is 256 × density × 2^zoom; with
		// density 1 and zoom 16 that is 16,777,216 px, so a longitude 0.014° east of the target
		// lands about 652 px right of the centre.
		double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, s.zoom);
		float x = (float) (map.getWidth() / 2.0 + (lng - s.target.longitude) / 360 * world);
		// Screen y grows southward, as my(lat) does, so a point north of the target gets a
		// negative offset. The final −4 moves the tap 4 px up onto the marker icon that stands
		// above its point.
		float y = (float) (map.getHeight() / 2.0 + (my(lat) - my(s.target.latitude)) * world) - 4;
		// DOWN at 0 ms and UP at 20 ms on the same spot make a short press. Host.run(100) then
		// lets the work that the click handler posted run.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
		Host.run(100);
	}

	/**
	 * Normalised Mercator y: 0.5 at the equator, falling toward the north. For 39.915°, sin ≈
	 * 0.6417, ln(1.6417/0.3583) ≈ 1.522, and 1.522/4π ≈ 0.121, so y ≈ 0.379.
	 */
	private static double my(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	/**
	 * Pops the next recorded start from the shadow application's queue, so each call consumes one
	 * intent; the activity itself is not launched.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void nearbyShopsShowAsMarkersWhoseCardsOpenTheShop() {
		MainActivity main = start();
		MapView map = main.findViewById(R.id.map_view);
		// The delivery marker shows the located address.
		tapMap(map, 39.915, 116.404);
		// Host.texts collects only shown text views, so the address counts only once the marker's
		// card is on screen.
		assertTrue(Host.texts(main).contains("北京市东城区东长安街1号"));
		// A shop marker shows its card, which opens the shop.
		tapMap(map, 39.910, 116.418);
		// The collected texts are the failure message, so a miss prints what the screen did show.
		assertTrue(Host.texts(main).toString(), Host.texts(main).contains("东单水果生鲜"));
		// The card is taken as the map view's last child; the next test expects it to be the map's
		// only child after a tap.
		View card = map.getChildAt(map.getChildCount() - 1);
		card.findViewById(R.id.root).performClick();
		Intent shop = nextStarted();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("shop0000000000000000002", ((Shop) shop.getSerializableExtra("shop")).getObjectId());

		// The recentre button reloads the shops around the delivery address.
		CloudServer.find("shops", "objectId", "shop0000000000000000002").put("shopName", "东单果园");
		// Renaming shop 2 in CloudServer before the recentre means the new name can only reach the
		// card at the next tap if the shops were loaded again.
		main.findViewById(R.id.action_reset_location).performClick();
		settle();
		assertEquals(39.915, map.getMap().getMapStatus().target.latitude, 1e-6);
		tapMap(map, 39.910, 116.418);
		assertTrue(Host.texts(main).contains("东单果园"));
	}

	@Test
	public void withNoShopsNearbyTheDeliveryMarkerStillShowsItsCard() {
		// The property is cleared in finally because system properties outlive the test within the
		// same JVM.
		System.setProperty("location.fix", "39.80,116.30");
		try {
			MainActivity main = start();
			assertEquals("附近没找到商家", ShadowToast.getTextOfLatestToast());
			MapView map = main.findViewById(R.id.map_view);
			// Two rounds check that a tap still shows the delivery card after a recentre: one
			// child after the tap, none after the redraw.
			for (int i = 0; i < 2; i++) {
				tapMap(map, 39.80, 116.30);
				assertEquals(1, map.getChildCount());
				// Recentring redraws the delivery marker alone.
				main.findViewById(R.id.action_reset_location).performClick();
				settle();
				assertEquals(0, map.getChildCount());
			}
		} finally {
			System.clearProperty("location.fix");
		}
	}

	/** The texts of one view of each card in a list, in order. */
	private static List<String> cards(MainActivity main, int list, int text) {
		List<String> texts = new ArrayList<>();
		// Only the children the list has laid out are read, so off-screen rows are not included.
		ViewGroup group = main.findViewById(list);
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i).findViewById(text)).getText().toString());
		}
		return texts;
	}

	/**
	 * DOWN, MOVE to the midpoint, then UP at 20 ms on a fixed y of 20. From 300 to 100 is a 200 px
	 * swipe to the left.
	 */
	private static void fling(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 20, 0));
	}

	@Test
	public void shopListSortsByDistanceAndByScoreAndSwitchesWithTheMap() {
		MainActivity main = start();
		main.findViewById(R.id.action_shops_list).performClick();
		Host.run(300);
		assertTrue(main.findViewById(R.id.lv_distance).isShown());
		assertFalse(main.findViewById(R.id.map_view).isShown());
		// Nearest first, each card showing its distance from the delivery address.
		assertEquals(Arrays.asList("超爱送便利店(王府井店)", "东单水果生鲜", "前门平价超市", "北海烟酒商行"),
				cards(main, R.id.lv_distance, R.id.tv_shop_name));
		List<String> distances = cards(main, R.id.lv_distance, R.id.tv_distance);
		assertEquals(">270米", distances.get(0));
		// The farthest shop's distance must have four digits starting with 1, that is 1000 to 1999
		// m.
		assertTrue(distances.get(3).matches(">1[0-9]{3}米"));
		// By score, lowest first (ShopScoreComparator).
		main.findViewById(R.id.rb_order_comment).performClick();
		// The score button shows the flipper's third child (index 2), the score-sorted list.
		assertEquals(2, ((ViewFlipper) main.findViewById(R.id.vf_list)).getDisplayedChild());
		assertEquals(Arrays.asList("前门平价超市", "东单水果生鲜", "超爱送便利店(王府井店)", "北海烟酒商行"),
				cards(main, R.id.lv_comment, R.id.tv_shop_name));
		((ViewGroup) main.findViewById(R.id.lv_comment)).getChildAt(0).findViewById(R.id.root).performClick();
		// The first card in score order is shop 3, the one listed first above.
		assertEquals("shop0000000000000000003", ((Shop) nextStarted().getSerializableExtra("shop")).getObjectId());

		main.findViewById(R.id.action_shops_map).performClick();
		Host.run(300);
		assertTrue(main.findViewById(R.id.map_view).isShown());
	}

	@Test
	public void advertsFlipAndOpenTheirPages() {
		MainActivity main = start();
		ViewFlipper flipper = main.findViewById(R.id.adivertise);
		assertEquals(3, flipper.getChildCount());
		assertTrue(flipper.isFlipping());
		// Auto-flipping is stopped and the first advert shown, so that each tap lands on a known
		// advert; each swipe then moves on by one.
		flipper.stopFlipping();
		flipper.setDisplayedChild(0);
		Intent[] opened = new Intent[3];
		for (int i = 0; i < 3; i++) {
			flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
			flipper.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 20, 0));
			opened[i] = nextStarted();
			fling(flipper, 300, 100);
		}
		assertEquals(RedEnvelopeInfoActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(InlineWebBrowserActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals("http://localhost/news.html", opened[1].getStringExtra("url"));
		// The third advert starts an external view intent rather than an app screen.
		assertEquals(Intent.ACTION_VIEW, opened[2].getAction());
		assertEquals("http://localhost/", opened[2].getDataString());
	}

	@Test
	public void addressTabsReloadTheShopsAroundThatPoint() {
		MainActivity main = start();
		// The company tab needs a logged-in user's saved addresses.
		assertTrue(Host.logIn("13800138000", "123456"));
		main.findViewById(R.id.action_shops_list).performClick();
		main.findViewById(R.id.action_address).performClick();
		assertTrue(main.findViewById(R.id.action_address_company).isShown());

		main.findViewById(R.id.action_address_company).performClick();
		settle();
		assertEquals("公司", App.userInfo.getCurDeliverAddress().getTitle());
		assertEquals(39.9141, ((MapView) main.findViewById(R.id.map_view)).getMap().getMapStatus().target.latitude, 1e-6);
		// From the company point the nearest shop is 400 to 499 m away, unlike the 270 m from the
		// located address.
		assertTrue(cards(main, R.id.lv_distance, R.id.tv_distance).get(0).matches(">4[0-9]{2}米"));

		// The add button opens the address list to pick from; the picked address becomes a tab.
		main.findViewById(R.id.action_address_addition).performClick();
		Intent pick = nextStarted();
		assertTrue(pick.getBooleanExtra("isSelectMode", false));
		// The pick intent is launched by hand, since nextStarted only records it.
		AddressListActivity list = Host.launch(AddressListActivity.class, pick);
		Host.run(500);
		ViewGroup rows = list.findViewById(R.id.list_address);
		rows.getChildAt(2).findViewById(R.id.btn_root).performClick();
		assertTrue(list.isFinishing());
		// Passing the same request intent back, with the list's own result code and data, returns
		// the result to main as if the list had closed.
		shadowOf(main).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		settle();
		RadioButton selected = main.findViewById(R.id.action_address_selected);
		assertTrue(selected.isShown() && selected.isChecked());
		assertEquals("朋友家", App.userInfo.getCurDeliverAddress().getTitle());
		assertEquals("东单水果生鲜", cards(main, R.id.lv_distance, R.id.tv_shop_name).get(0));

		main.findViewById(R.id.action_address_location).performClick();
		settle();
		// Back on the location tab, the distances are those around the located address again.
		assertEquals(">270米", cards(main, R.id.lv_distance, R.id.tv_distance).get(0));
	}

	@Test
	public void homeTabFallsBackToLocationWhenLoggedOutOrUnset() {
		MainActivity main = start();
		RadioGroup tabs = main.findViewById(R.id.rg_addr);
		main.findViewById(R.id.action_address_home).performClick();
		// When logged out, the home tab leaves the location tab checked and starts the login
		// screen.
		assertEquals(R.id.action_address_location, tabs.getCheckedRadioButtonId());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Blanking the seeded home address leaves the user with a home entry but no location to
		// use.
		CloudServer.find("addresses", "objectId", "address00000000000000001").put("address", "");
		assertTrue(Host.logIn("13800138000", "123456"));
		main.findViewById(R.id.action_address_home).performClick();
		assertEquals(R.id.action_address_location, tabs.getCheckedRadioButtonId());
		assertEquals("还没设置 家 的位置，现在去设置吧", ShadowToast.getTextOfLatestToast());
		// The delivery address falls back to the very location address object.
		assertSame(App.userInfo.getCurLocationAddress(), App.userInfo.getCurDeliverAddress());
		Intent list = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(AddressListActivity.class.getName(), list.getComponent().getClassName());
		assertTrue(list.getBooleanExtra("isSelectMode", false));
	}

	@Test
	public void pickedDefaultAddressesCheckTheirOwnTabs() {
		MainActivity main = start();
		assertTrue(Host.logIn("13800138000", "123456"));
		RadioGroup tabs = main.findViewById(R.id.rg_addr);
		main.findViewById(R.id.action_address_addition).performClick();
		Intent pick = nextStarted();
		shadowOf(main).receiveResult(pick, 1, new Intent().putExtra("address", App.userInfo.getCurHomeAddress()));
		assertEquals(R.id.action_address_home, tabs.getCheckedRadioButtonId());
		assertEquals("家", App.userInfo.getCurDeliverAddress().getTitle());
		shadowOf(main).receiveResult(pick, 1, new Intent().putExtra("address", App.userInfo.getCurCompanyAddress()));
		assertEquals(R.id.action_address_company, tabs.getCheckedRadioButtonId());
		assertEquals("公司", App.userInfo.getCurDeliverAddress().getTitle());
		assertFalse(main.findViewById(R.id.action_address_selected).isShown());
	}

	@Test
	public void unreadBadgeShowsForALoggedInUserWithNewMessages() {
		// Unlike the other tests, this one logs in before the main screen is created.
		assertTrue(Host.logIn("13800138000", "123456"));
		MainActivity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.action_message_new).getVisibility());
	}

	@Test
	public void collectionsTabGroupsShopsByCityAndOpensThem() {
		MainActivity main = start();
		assertTrue(Host.logIn("13800138000", "123456"));
		main.findViewById(R.id.action_collection).performClick();
		Host.run(500);
		List<String> texts = Host.texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("北京市", "超爱送便利店(王府井店)")));
		ExpandableListView list = main.findViewById(R.id.elv_content);
		// Flat position 1 is the first row after the city group header at position 0.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("shop0000000000000000001", ((Shop) nextStarted().getSerializableExtra("shop")).getObjectId());
		// Back on the shops and again on the collections, the list is fetched anew.
		Map<String, Object> collect = new HashMap<>();
		collect.put("userId", "user0000000000000000001");
		collect.put("shopId", "shop0000000000000000002");
		collect.put("city", "city0000000000000000001");
		CloudServer.insert("collects", collect);
		main.findViewById(R.id.action_address).performClick();
		main.findViewById(R.id.action_collection).performClick();
		Host.run(500);
		// After the collects insert, leaving and reopening the tab lists three entries: the city
		// group and its two shops.
		assertEquals(3, list.getCount());
		assertTrue(Host.texts(main).contains("东单水果生鲜"));
	}
}
