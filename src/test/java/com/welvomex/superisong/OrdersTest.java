/*
 * Drives the orders tab, the order detail screen and the message list through Robolectric against
 * the CloudServer tables, then checks both what the screens show and what the server stored. Each
 * test starts from startLoggedIn or a detail launch, clicks views or dialog buttons, lets replies
 * arrive through Host.run, and reads results through the text, shown, actions and cards helpers.
 * Orders and messages are addressed by numbered ids, so order(3) and detail(3) refer to the same
 * record. Tests change order status as they go, so later steps depend on the order of the earlier
 * ones.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.MessageActivity;
import com.welvomex.superisong.activity.OrderDetailActivity;
import com.welvomex.superisong.activity.ReleaseMissionActivity;
import com.welvomex.superisong.activity.WelcomeActivity;
import com.welvomex.superisong.customview.OrdersListDoingCardItem;
import com.welvomex.superisong.customview.OrdersListDoneCardItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** J27 orders tab, J28 order detail, J29 messages, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * JUnit calls this after each test, whether it passed or failed, so Host.settle always gets
	 * the test's end.
	 */
	@After
	public void stop() {
		Host.settle();
	}

	/**
	 * Prefix of every order id; appending the order number gives the stored objectId, e.g. ORDER +
	 * 3 is order000000000000000003, which order(3), detail(3) and the message extras all use.
	 */
	private static final String ORDER = "order00000000000000000";

	/** J27: both lists, the live countdown, cancel / confirm / comment / call on the cards, the detail. */
	@Test
	public void ordersTabListsCardsAndActsOnThem() {
		// Orders 5, 1, 2 and 3 sit in the doing list and orders 4 and 6 in the done list, as the
		// counts and sequence numbers below show.
		MainActivity main = startLoggedIn();
		// Stamping order 5 with the server's current time puts its countdown near the top of its
		// range, which the regex on the first card checks.
		order(5).put("updatedAt", CloudServer.now());
		main.findViewById(R.id.action_orders).performClick();
		// The tab loads both lists from the server; 1500 ms of Host.run lets those replies land
		// before any card is counted.
		Host.run(1500);
		// Cards come back in layout order from a depth-first walk, so index 0 is the newest order,
		// order 5, as its sequence number shows.
		List<View> doing = cards(main, OrdersListDoingCardItem.class);
		assertEquals(4, doing.size());
		assertEquals("订单编号:2016030712500005", text(doing.get(0), R.id.tv_order_sn));
		String countdown = text(doing.get(0), R.id.tv_time_content);
		// Accepts 30 to 60 seconds: [3-5]\d covers 30 to 59 and 60 is the full count, leaving room
		// for the clock time that passed since order 5 was stamped.
		assertTrue(countdown, countdown.matches("([3-5]\\d|60)秒"));
		main.findViewById(R.id.btn_done).performClick();
		// The done list holds orders 4 and 6 here; the doing cards are fetched again after each
		// change rather than reused.
		assertEquals(2, cards(main, OrdersListDoneCardItem.class).size());

		// Order 1 (status 1) is cancelled from its card and moves to the done list.
		doing.get(1).findViewById(R.id.action_order_call).performClick();
		// The call button starts a dial intent on the application, whose tel: data is checked
		// next.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13811110001", dial.getDataString());
		doing.get(1).findViewById(R.id.action_order_cancel).performClick();
		// Cancel asks first: click checks the dialog is showing, then presses its abandon button.
		click(ShadowDialog.getLatestDialog(), R.id.action_abandon);
		Host.run(500);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		// Status 5 is the stored cancelled status, and the card moves lists: doing drops from 4 to
		// 3, done rises from 2 to 3.
		assertEquals(5, num(order(1).get("orderStatus")));
		doing = cards(main, OrdersListDoingCardItem.class);
		assertEquals(3, doing.size());
		assertEquals(3, cards(main, OrdersListDoneCardItem.class).size());

		// Order 3 (status 3, the last card) is received, then commented.
		main.findViewById(R.id.btn_doing).performClick();
		// The doing tab was left for done at the earlier btn_done click, so it is switched back
		// before its cards are used.
		Host.run(300);
		// After the cancel the doing cards are orders 5, 2 and 3, so index 2 is order 3, the only
		// card that shows confirm.
		doing.get(2).findViewById(R.id.action_order_confirm).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.action_confirm);
		Host.run(500);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// Confirming receipt moves order 3 to status 4; comment() then fills the dialog that is up
		// and sends it.
		assertEquals(4, num(order(3).get("orderStatus")));
		comment();
		assertEquals("订单评价成功", ShadowToast.getTextOfLatestToast());
		// isCommented 2 marks a commented order; order 3 then leaves the doing list, leaving
		// orders 5 and 2.
		assertEquals(2, num(order(3).get("isCommented")));
		assertEquals(2, cards(main, OrdersListDoingCardItem.class).size());

		// A card opens its order's detail; a waiting mission opens its waiting screen instead.
		cards(main, OrdersListDoingCardItem.class).get(1).findViewById(R.id.ll_goods_list).performClick();
		// Index 1 is now order 2, whose goods list opens OrderDetailActivity, reached through
		// Host.follow.
		Activity detail = Host.follow();
		assertTrue(detail instanceof OrderDetailActivity);
		assertTrue(Host.texts(detail).contains("订单编号:2016030612200002"));
		// Index 0 is order 5, the mission order, which starts ReleaseMissionActivity rather than
		// the detail.
		cards(main, OrdersListDoingCardItem.class).get(0).findViewById(R.id.ll_goods_list).performClick();
		Intent mission = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReleaseMissionActivity.class.getName(), mission.getComponent().getClassName());
	}

	/** J28: timeline, address, goods and amounts; call, confirm receipt, comment, and cancel. */
	@Test
	public void turningTheScreenWhileOrdersLoadKeepsOneSetOfTabs() {
		// Logs in before MainActivity is built, unlike startLoggedIn, so the first layout already
		// belongs to a logged-in user.
		assertTrue(Host.logIn("13800138000", "123456"));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Host.run(1500);
		main.get().findViewById(R.id.action_orders).performClick();
		// The screen turns before the orders come back; their replies find the old tab gone.
		main.recreate();
		Host.run(1500);
		// Exactly one child in main_content means the late replies did not add a second set of
		// tabs beside the rebuilt one.
		assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.main_content)).getChildCount());
	}

	@Test
	public void orderDetailShowsTheOrderAndActsOnIt() {
		startLoggedIn();
		// Order 3 is at status 3, so its timeline has three steps and confirm is offered.
		OrderDetailActivity detail = detail(3);
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_process)).getChildCount());
		List<String> texts = Host.texts(detail);
		// texts.toString() as the message prints every text on the screen when the address is
		// missing.
		assertTrue(texts.toString(), texts.contains("北京市东城区东长安街1号2号楼301"));
		assertTrue(texts.contains("普通订单"));
		assertEquals("30.00元", text(detail, R.id.tv_price));
		assertEquals("20分钟", text(detail, R.id.tv_limit_time));
		detail.findViewById(R.id.action_order_call).performClick();
		// The dial here goes through the detail activity, so its own shadow holds the started
		// intent.
		assertEquals("tel:13811110001", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.findViewById(R.id.action_order_confirm).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm, R.id.action_confirm);
		Host.run(500);
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		// The dialog must close on success, and the timeline gains a fourth step for the receipt.
		assertFalse(confirm.isShowing());
		assertEquals(4, ((ViewGroup) detail.findViewById(R.id.ll_process)).getChildCount());
		comment();
		assertEquals("已完成", text(detail, R.id.tv_tips));

		// Order 1 is still at status 1 in this test, so its cancel is accepted; the tips switch to
		// cancelled and the server stores status 5.
		OrderDetailActivity waiting = detail(1);
		waiting.findViewById(R.id.action_order_cancel).performClick();
		Dialog cancel = ShadowDialog.getLatestDialog();
		click(cancel, R.id.action_abandon);
		Host.run(500);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cancel.isShowing());
		assertEquals("已取消", text(waiting, R.id.tv_tips));
		assertEquals(5, num(order(1).get("orderStatus")));
	}

	/** J29: the list pages, a tap opens an order message and marks it viewed, edit mode marks and deletes. */
	@Test
	public void messagesPageOpenMarkReadAndDelete() {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.action_message).performClick();
		// Host.follow returns the activity the click started, here the message list.
		MessageActivity messages = (MessageActivity) Host.follow();
		android.widget.ListView list = messages.findViewById(R.id.message_xlv_message);
		// The adapter counts one row beyond the messages, so subtracting 1 gives 10 for the first
		// page and 20 once pullUp loads the next.
		assertEquals(10, list.getAdapter().getCount() - 1);
		pullUp(list);
		assertEquals(20, list.getAdapter().getCount() - 1);

		// The first row is the unread order message of order 5.
		tapRow(list, 0);
		// Outside edit mode a tap opens the message's order: row 0 is message 1, which names order
		// 5 and becomes viewed, viewStatus 2.
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(ORDER + "5", open.getStringExtra("orderId"));
		assertEquals(2, num(message(1).get("viewStatus")));

		// In edit mode taps select instead of opening; rows 1 and 2 are messages 2 and 3, both
		// marked read by the read button.
		messages.findViewById(R.id.message_tv_edit).performClick();
		tapRow(list, 1);
		tapRow(list, 2);
		messages.findViewById(R.id.messgae_bt_read).performClick();
		Host.run(500);
		assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, num(message(2).get("viewStatus")));
		assertEquals(2, num(message(3).get("viewStatus")));

		// Edit mode is entered again; row 0 is selected and deleted, removing message 1 from the
		// server and one row from the list, 20 down to 19.
		messages.findViewById(R.id.message_tv_edit).performClick();
		tapRow(list, 0);
		messages.findViewById(R.id.messgae_bt_delete).performClick();
		Host.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, CloudServer.find("messages", "objectId", "message00000000000000001"));
		assertEquals(19, list.getAdapter().getCount() - 1);
	}

	/** The actions and tips each status and type shows, on the cards and on the detail screen. */
	@Test
	public void buttonsAndTextsFollowStatusAndType() {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.action_orders).performClick();
		Host.run(1500);
		// Doing cards first, then done cards, so the six cards line up with the rows of expected.
		List<View> cards = cards(main, OrdersListDoingCardItem.class);
		cards.addAll(cards(main, OrdersListDoneCardItem.class));
		// Newest first: 5 (mission, 1), 1 (normal, 1), 2 (booked, 2), 3 (normal, 3); 4 (received), 6 (cancelled).
		String[][] expected = {
				{"", "抢单倒计时", "等待商家接单"}, {"call", "接单已用时", "等待商家接单"},
				{"call", "预约时间", "等待商家发货"}, {"call confirm", "送货已用时", ""},
				{"comment", null, ""}, {"", null, "已取消"}};
		// Each expected row is the visible actions as actions() names them, the time title (null
		// skips the check, for done cards), and the tips text, "" when tv_tips is not visible.
		for (int i = 0; i < expected.length; i++) {
			View card = cards.get(i);
			assertEquals("card " + i, expected[i][0], actions(card));
			if (expected[i][1] != null) assertEquals(expected[i][1], text(card, R.id.tv_time_tile));
			assertEquals("card " + i, expected[i][2], shown(card, R.id.tv_tips));
		}
		// The mission card has an empty shop name, card 2, the booked order, shows its booking
		// time in place of a countdown, and card 4, order 4, shows its amount.
		assertEquals("", text(cards.get(0), R.id.tv_shop_name));
		assertEquals("2016-03-08 10:30", text(cards.get(2), R.id.tv_time_content));
		assertEquals("10.80元", text(cards.get(4), R.id.tv_amount));

		// Indexed by order number minus one: detailActions[2] and detailTips[2] are order 3, with
		// call and confirm shown and no tips.
		String[] detailActions = {"call", "call", "call confirm", "comment", "", ""};
		String[] detailTips = {"等待商家接单", "等待商家发货", "", "", "等待商家接单", "已取消"};
		for (int n = 1; n <= 6; n++) {
			OrderDetailActivity detail = detail(n);
			assertEquals("order " + n, detailActions[n - 1], actions(detail.getWindow().getDecorView()));
			assertEquals("order " + n, detailTips[n - 1], shown(detail.getWindow().getDecorView(), R.id.tv_tips));
		}
		// The type label follows the order: task for order 5, booked for order 2; the booked order
		// hides the limit time and shows its booking time.
		OrderDetailActivity mission = detail(5);
		assertEquals("任务订单", text(mission, R.id.tv_order_type));
		OrderDetailActivity booked = detail(2);
		assertEquals("预约订单", text(booked, R.id.tv_order_type));
		assertEquals(View.GONE, booked.findViewById(R.id.ll_limit_time).getVisibility());
		assertEquals("2016-03-08 10:30", text(booked, R.id.tv_book_time));
		// Order 4's detail shows 10.80元 as its price and shows the red envelope row.
		OrderDetailActivity envelope = detail(4);
		assertEquals("10.80元", text(envelope, R.id.tv_price));
		assertTrue(envelope.findViewById(R.id.ll_red_envelope).isShown());
	}

	/** From status 3 on, cancelling is refused on the detail screen and on the card, and nothing is sent. */
	@Test
	public void cancelRefusedFromStatusThree() {
		MainActivity main = startLoggedIn();
		// Order 3 is at status 3, so the dialog's abandon brings the refusal toast and the stored
		// status stays 3.
		OrderDetailActivity detail = detail(3);
		detail.findViewById(R.id.action_order_cancel).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.action_abandon);
		Host.run(500);
		assertEquals("商家已开始送货,不能取消订单", ShadowToast.getTextOfLatestToast());
		assertEquals(3, num(order(3).get("orderStatus")));

		main.findViewById(R.id.action_orders).performClick();
		Host.run(1500);
		// Doing cards are orders 5, 1, 2 and 3 here, so index 3 is order 3.
		View card = cards(main, OrdersListDoingCardItem.class).get(3);
		card.findViewById(R.id.action_order_cancel).performClick();
		// Clears the toast left by the detail screen, so the assertion below can only pass on a
		// toast from the card.
		ShadowToast.reset();
		click(ShadowDialog.getLatestDialog(), R.id.action_abandon);
		Host.run(500);
		assertEquals("商家已开始送货,不能取消订单", ShadowToast.getTextOfLatestToast());
		assertEquals(3, num(order(3).get("orderStatus")));
	}

	/** Edit mode: delete needs a selected message, read a selected unread one; leaving clears it. */
	@Test
	public void editModeEnablesReadAndDelete() {
		MainActivity main = startLoggedIn();
		main.findViewById(R.id.action_message).performClick();
		MessageActivity messages = (MessageActivity) Host.follow();
		android.widget.ListView list = messages.findViewById(R.id.message_xlv_message);
		View read = messages.findViewById(R.id.messgae_bt_read);
		View delete = messages.findViewById(R.id.messgae_bt_delete);
		// Read and delete stay hidden until edit mode; entering it retitles the edit button and
		// shows both, disabled while nothing is selected.
		assertFalse(read.isShown());
		messages.findViewById(R.id.message_tv_edit).performClick();
		assertEquals("取消", text(messages, R.id.message_tv_edit));
		assertTrue(read.isShown());
		assertFalse(read.isEnabled());
		assertFalse(delete.isEnabled());
		// Selecting only a viewed message enables delete but not read; adding an unread one
		// enables read.
		tapRow(list, 5); // viewed
		assertTrue(delete.isEnabled());
		assertFalse(read.isEnabled());
		tapRow(list, 4); // unread
		assertTrue(read.isEnabled());
		// Tapping both again deselects them and disables both buttons; none of these edit-mode
		// taps opened an order.
		tapRow(list, 4);
		tapRow(list, 5);
		assertFalse(read.isEnabled());
		assertFalse(delete.isEnabled());
		assertEquals(null, shadowOf(messages).getNextStartedActivity());

		// Leaving edit mode with row 4 selected hides the buttons, and the next tap on row 4 opens
		// order 3 as a normal tap does.
		tapRow(list, 4);
		messages.findViewById(R.id.message_tv_edit).performClick();
		assertEquals("编辑", text(messages, R.id.message_tv_edit));
		assertFalse(read.isShown());
		tapRow(list, 4);
		assertEquals(ORDER + "3", shadowOf(messages).getNextStartedActivity().getStringExtra("orderId"));
	}

	/**
	 * Passes the splash by its iv_pass button, then logs in after MainActivity is up; the login is
	 * asserted to succeed.
	 */
	private static MainActivity startLoggedIn() {
		WelcomeActivity welcome = Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		welcome.findViewById(R.id.iv_pass).performClick();
		MainActivity main = (MainActivity) Host.follow();
		assertTrue(Host.logIn("13800138000", "123456"));
		return main;
	}

	/**
	 * Launches OrderDetailActivity for order n with the orderId extra and gives the order 500 ms
	 * of Host.run to load.
	 */
	private static OrderDetailActivity detail(int n) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		intent.putExtra("orderId", ORDER + n);
		OrderDetailActivity detail = Host.launch(OrderDetailActivity.class, intent);
		Host.run(500);
		return detail;
	}

	/**
	 * Returns the record CloudServer.find gives back; the tests change orders by putting into it,
	 * as with updatedAt above.
	 */
	private static Map<String, Object> order(int n) {
		return CloudServer.find("orders", "objectId", ORDER + n);
	}

	/**
	 * Message ids pad n to 17 digits after "message", e.g. message(1) is message00000000000000001.
	 */
	private static Map<String, Object> message(int n) {
		return CloudServer.find("messages", "objectId", String.format("message%017d", n));
	}

	/**
	 * Stored numbers are read through Number, so any numeric type compares as an int.
	 */
	private static int num(Object value) {
		return ((Number) value).intValue();
	}

	/**
	 * Asserts the dialog is up first, so a dialog that closed or never showed fails here instead
	 * of taking a click.
	 */
	private static void click(Dialog dialog, int id) {
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
	}

	/** Rates as a user would (the bars hear it as from the user) and sends the comment. */
	private static void comment() {
		// Keeps the last shown dialog that is still showing and holds rb_speed, skipping confirm
		// and cancel dialogs left in the shown list.
		Dialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.rb_speed) != null) dialog = shown;
		}
		for (int id : new int[]{R.id.rb_speed, R.id.rb_service}) {
			RatingBar bar = dialog.findViewById(id);
			// Calls the listener directly with 4.4 and fromUser true, since a rating set from code
			// would report fromUser false.
			bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4.4f, true);
		}
		click(dialog, R.id.action_comment);
		Host.run(500);
	}

	private static void tapRow(android.widget.ListView list, int index) {
		// Adapter positions include headers while getChildAt counts only attached rows: with one
		// header, index 0 is position 1 and, when the first visible position is 0, child 1.
		int position = index + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		Host.run(300);
	}

	/** Scrolls to the end and pulls up there, as a user asks for the next page. */
	private static void pullUp(android.widget.ListView list) {
		// Selecting the last adapter item scrolls the list to its end so the pull starts at the
		// bottom.
		list.setSelection(list.getAdapter().getCount() - 1);
		Host.run(300);
		long now = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 10;
		// A 100 ms drag from 10 px above the bottom, through half that height, to 10 px from the
		// top moves the finger upward past the end.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y / 2, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, 10, 0));
		Host.run(500);
	}

	/**
	 * Names the visible ones of call, confirm and comment in that fixed order, joined by single
	 * spaces; absent or hidden buttons are left out, so none gives "".
	 */
	private static String actions(View root) {
		StringBuilder shown = new StringBuilder();
		String[] names = {"call", "confirm", "comment"};
		int[] ids = {R.id.action_order_call, R.id.action_order_confirm, R.id.action_order_comment};
		for (int i = 0; i < ids.length; i++) {
			View view = root.findViewById(ids[i]);
			if (view != null && view.getVisibility() == View.VISIBLE) shown.append(shown.length() > 0 ? " " : "").append(names[i]);
		}
		return shown.toString();
	}

	/**
	 * Text only when VISIBLE; GONE and INVISIBLE both give "", so the expected tables write hidden
	 * tips as empty.
	 */
	private static String shown(View root, int id) {
		View view = root.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Collects every view of the given type under the window in depth-first pre-order, which
	 * matches the order the cards are laid out.
	 */
	private static List<View> cards(Activity activity, Class<?> type) {
		List<View> found = new ArrayList<>();
		find(activity.getWindow().getDecorView(), type, found);
		return found;
	}

	/**
	 * Checks the view itself before its children, so a match nested inside another match is also
	 * collected, after its parent.
	 */
	private static void find(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view)) out.add(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), type, out);
		}
	}
}
