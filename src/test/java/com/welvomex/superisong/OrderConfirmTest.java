/*
 * Tests the order confirm screen, opened with an intent built the way the shop's buy and book
 * buttons build theirs, together with the red envelope that follows a first order and the campaign
 * page behind the first advert. @Before logs in and launches MainActivity, so a user and a located
 * delivery address exist. confirm() turns triples of product id, goodsType and count into the
 * products and counts maps. fill() sets the contact fields, and shown() finds the latest dialog of
 * a class. Two tests set the firstOrder activity row's status to 2 before ordering, while the
 * envelope tests leave the seed as it is. Results are read back from CloudServer's orders table.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.OrderConfirmActivity;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.activity.RedEnvelopeActivity;
import com.welvomex.superisong.activity.RedEnvelopeInfoActivity;
import com.welvomex.superisong.dialog.ConfirmDialog;
import com.welvomex.superisong.dialog.OrderCommittedDialog;
import com.welvomex.superisong.dialog.TimePickerDialog;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.JsonUtil;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import antistatic.spinnerwheel.AbstractWheel;
import cloudserver.CloudServer;

/** J24 order confirm, J25 the first-order red envelope, J26 the campaign page. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

	@After
	public void stop() {
		Host.settle();
	}

	private static final String COLA = "product0000000000001022"; // 特惠 1.5元, stock 5
	private static final String CHIPS = "product0000000000001023"; // 特惠, stock 2
	private static final String RED_BULL = "product0000000000001008"; // 橱窗 6元, window price 4.5元

	private MainActivity main;

	@Before
	public void logInOnTheMainScreen() {
		// Logging in before the launch means MainActivity starts with a logged-in user.
		assertTrue(Host.logIn("13800138000", "123456"));
		main = Host.launch(MainActivity.class, null);
		Host.run(1500); // the location fix becomes the delivery address
	}

	@Test
	public void buyNowWithTipAndLimitGoesToTheOrder() {
		CloudServer.find("activities", "code", "firstOrder").put("status", 2);
		// Type 3 is buy: cola as goodsType 1 with a count of 2, and Red Bull as goodsType 2 with a
		// count of 1.
		OrderConfirmActivity confirm = confirm(3, COLA, 1, 2, RED_BULL, 2, 1);
		fill(confirm, "张三", "13912345678", "3号楼101");
		confirm.findViewById(R.id.rb_fee_2).performClick();
		confirm.findViewById(R.id.rb_limit_2).performClick();
		// 2 × 1.5 + 1 × 4.5 (window price) = 7.5, plus a tip of 5.
		assertEquals("7.50元", text(confirm, R.id.tv_goods_prices));
		// 7.50 in goods plus the tip of 5 from rb_fee_2 gives 12.50.
		assertEquals("实付金额:12.50元", text(confirm, R.id.tv_prices));

		confirm.findViewById(R.id.action_order_commit).performClick();
		Host.run(300);
		// The commit's reply is handled on the looper, so the dialog is looked for only after
		// Host.run.
		Dialog committed = shown(OrderCommittedDialog.class);
		assertTrue(committed.isShowing());
		committed.findViewById(R.id.action_goto_order).performClick();
		Intent detail = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		Map<String, Object> order = CloudServer.find("orders", "objectId", detail.getStringExtra("orderId"));
		assertEquals(12.5, ((Number) order.get("amount")).doubleValue(), 0.001);
		assertEquals(5, order.get("tip"));
		assertEquals("20", order.get("deliveryTime"));
		assertEquals(3, order.get("type"));
		assertEquals("13912345678", ((Map<?, ?>) order.get("deliveryAddress")).get("phoneNumber"));
		// Going to the order finishes the confirm screen with result code 1.
		assertEquals(1, shadowOf(confirm).getResultCode());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void checksStopTheOrderAndABookingNeedsATime() {
		CloudServer.find("activities", "code", "firstOrder").put("status", 2);
		// The row count taken first serves twice: it shows no order was added by the failed
		// checks, and it is the index the new order gets once appended.
		int orders = CloudServer.table("orders").size();
		OrderConfirmActivity confirm = confirm(1, COLA, 1, 1);
		// A booking (type 1) opens the time picker as soon as the screen starts.
		Dialog picker = shown(TimePickerDialog.class);
		assertTrue(picker.isShowing());
		picker.dismiss();
		View commit = confirm.findViewById(R.id.action_order_commit);

		// The checks come in a fixed order: name, phone (the 10-digit number fails), a blank-only
		// detail, then the booking time. Each fill fixes one error so that the next one surfaces.
		fill(confirm, "", "13800138000", "3号楼101");
		commit.performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		fill(confirm, "张三", "1380013800", "3号楼101");
		commit.performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		fill(confirm, "张三", "13800138000", " ");
		commit.performClick();
		assertEquals("请输入具体位置", ShadowToast.getTextOfLatestToast());
		fill(confirm, "张三", "13800138000", "3号楼101");
		commit.performClick();
		assertEquals("请设置预约时间", ShadowToast.getTextOfLatestToast());
		// A missing time shows the picker again instead of committing.
		assertTrue(picker.isShowing());
		Host.run(300);
		assertEquals(orders, CloudServer.table("orders").size());

		// The picked hour stays when the day changes: today's first hour is the same hour tomorrow.
		((AbstractWheel) picker.findViewById(R.id.wvv_day)).setCurrentItem(1);
		assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
				((AbstractWheel) picker.findViewById(R.id.wvv_hour)).getCurrentItem());
		// Tomorrow 09:30 on the wheels.
		((AbstractWheel) picker.findViewById(R.id.wvv_hour)).setCurrentItem(9);
		((AbstractWheel) picker.findViewById(R.id.wvv_minute)).setCurrentItem(30);
		picker.findViewById(R.id.action_release).performClick();
		// The button shows the day as a word plus the zero-padded time picked on the wheels.
		assertEquals("明天 09:30", text(confirm, R.id.btn_pick_time));
		commit.performClick();
		Host.run(300);
		shown(OrderCommittedDialog.class).findViewById(R.id.action_negative).performClick();
		assertEquals(2, shadowOf(confirm).getResultCode()); // keep shopping: the shop clears its cart
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		Map<String, Object> order = CloudServer.table("orders").get(orders);
		// The stored appointment joins tomorrow's date as yyyy-MM-dd with the wheel time.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 09:30",
				order.get("appointmentTime"));
		// A single cola at 1.5 with no tip picked.
		assertEquals(1.5, ((Number) order.get("amount")).doubleValue(), 0.001);
	}

	@Test
	public void stockShortagePromptsAndTakesNothing() {
		// Three bags of chips are asked for while stock is 2.
		OrderConfirmActivity confirm = confirm(3, CHIPS, 1, 3);
		fill(confirm, "张三", "13800138000", "3号楼101");
		confirm.findViewById(R.id.action_order_commit).performClick();
		Host.run(300);
		Dialog prompt = shown(AlertDialog.class);
		assertTrue(prompt.isShowing());
		assertEquals("当前订单中有商品数量不足，请重新下单", ((TextView) prompt.findViewById(R.id.tv_contentMsg)).getText().toString());
		// After the shortage prompt the stock is still 2, so nothing was taken.
		assertEquals(2, CloudServer.find("products", "objectId", CHIPS).get("stock"));
		assertFalse(confirm.isFinishing());
	}

	@Test
	public void firstOrderOpensTheRedEnvelopeAndUsesIt() {
		OrderConfirmActivity confirm = confirm(3, COLA, 1, 2);
		fill(confirm, "张三", "13800138000", "3号楼101");
		confirm.findViewById(R.id.action_order_commit).performClick();
		Host.run(300);
		assertEquals(1, shadowOf(confirm).getResultCode());
		Activity envelope = Host.follow();
		assertTrue(envelope instanceof RedEnvelopeActivity);
		// The action bar stays hidden until the envelope's background is tapped.
		assertEquals(View.GONE, envelope.findViewById(R.id.action_bar).getVisibility());
		envelope.findViewById(R.id.iv_bg_red_envelope).performClick();
		assertTrue(envelope.findViewById(R.id.iv_red_envelope).isShown());
		assertTrue(envelope.findViewById(R.id.action_bar).isShown());

		envelope.findViewById(R.id.action_use).performClick();
		Host.run(300);
		Intent detail = shadowOf(envelope).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		Map<String, Object> order = CloudServer.find("orders", "objectId", detail.getStringExtra("orderId"));
		// Using the envelope stores activityStatus 2 with its info; giving it up, below, stores 3
		// and no info.
		assertEquals(2, order.get("activityStatus"));
		assertNotNull(order.get("activityInfo"));
		assertTrue(envelope.isFinishing());
	}

	@Test
	public void givingUpTheRedEnvelopeAsksFirstThenDropsIt() {
		OrderConfirmActivity confirm = confirm(3, COLA, 1, 2);
		fill(confirm, "张三", "13800138000", "3号楼101");
		confirm.findViewById(R.id.action_order_commit).performClick();
		Host.run(300);
		Activity envelope = Host.follow();
		envelope.findViewById(R.id.iv_bg_red_envelope).performClick();
		envelope.findViewById(R.id.action_abandon).performClick();
		shown(ConfirmDialog.class).findViewById(R.id.action_confirm).performClick(); // 继续使用
		Host.run(300);
		// Choosing to keep the envelope leaves the screen open.
		assertFalse(envelope.isFinishing());
		envelope.findViewById(R.id.action_abandon).performClick();
		shown(ConfirmDialog.class).findViewById(R.id.action_negative).performClick(); // 坚决离开
		Host.run(300);
		Intent detail = shadowOf(envelope).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		Map<String, Object> order = CloudServer.find("orders", "objectId", detail.getStringExtra("orderId"));
		assertEquals(3, order.get("activityStatus"));
		assertNull(order.get("activityInfo"));
		assertTrue(envelope.isFinishing());
	}

	@Test
	public void firstOrderAdvertOpensTheCampaignPage() {
		View flipper = main.findViewById(R.id.adivertise);
		// Event times from uptimeMillis match the looper's clock; a DOWN and an UP 50 ms apart at
		// (10,10) tap the first advert.
		long t = SystemClock.uptimeMillis();
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		flipper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		Activity info = Host.follow();
		assertTrue(info instanceof RedEnvelopeInfoActivity);
		assertTrue(Host.texts(info).contains("新用户首单立减5元，下单即可领取红包"));
		info.findViewById(R.id.action_back).performClick();
		assertTrue(info.isFinishing());
	}

	/** Opens the order screen as the shop's buy (3) and book (1) buttons do: id, goodsType, count. */
	private static OrderConfirmActivity confirm(int type, Object... lines) {
		// Both maps share one key, objectId followed by goodsType, so the same product as two
		// goods types gives two lines.
		HashMap<String, ShopProduct> products = new HashMap<>();
		HashMap<String, Integer> counts = new HashMap<>();
		// Arguments are read in triples, so their count must be a multiple of three; a wrongly
		// typed value fails at its cast.
		for (int i = 0; i < lines.length; i += 3) {
			// The CloudServer row goes through JSON to become a new ShopProduct, which is then
			// changed without touching the row.
			ShopProduct product = JsonUtil.parseObject(JsonUtil.toJson(
					CloudServer.find("products", "objectId", lines[i])), ShopProduct.class);
			product.goodsType = (Integer) lines[i + 1];
			products.put(product.getObjectId() + product.goodsType, product);
			counts.put(product.getObjectId() + product.goodsType, (Integer) lines[i + 2]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("products", products);
		intent.putExtra("counts", counts);
		// The shop is always seeded shop 1.
		intent.putExtra("shop", JsonUtil.parseObject(JsonUtil.toJson(
				CloudServer.find("shops", "objectId", "shop0000000000000000001")), Shop.class));
		return Host.launch(OrderConfirmActivity.class, intent);
	}

	/** The last dialog of that type shown (other screens behind may show their own). */
	private static Dialog shown(Class<? extends Dialog> type) {
		// The shown dialogs are scanned to the end and the last match is kept; null comes back if
		// none matches.
		Dialog found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog)) found = dialog;
		}
		return found;
	}

	/**
	 * All three fields are set on each call, so an earlier bad value never lingers.
	 */
	private static void fill(Activity confirm, String nick, String phone, String detail) {
		((EditText) confirm.findViewById(R.id.et_nick)).setText(nick);
		((EditText) confirm.findViewById(R.id.et_phone)).setText(phone);
		((EditText) confirm.findViewById(R.id.et_address_detail)).setText(detail);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
