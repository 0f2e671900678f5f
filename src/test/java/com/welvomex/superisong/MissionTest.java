package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welvomex.superisong.activity.RedEnvelopeActivity;
import com.welvomex.superisong.activity.ReleaseMissionActivity;
import com.welvomex.superisong.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** J31 mission search and release, J32 mission waiting: re-publish and cancel. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {
	static final String MISSION = "order000000000000000005";

	/** Logs the demo user in and goes from the splash (first start: its guide) to the main screen. */
	static Activity startMain() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Activity welcome = Host.launch(WelcomeActivity.class, null);
		Host.run(1500);
		welcome.findViewById(R.id.iv_pass).performClick();
		Activity main = Host.follow();
		Host.run(3000);
		Host.settle();
		return main;
	}

	@After
	public void stop() {
		Host.settle();
	}

	/** The waiting screen of the seeded mission (type 2, status 1), as its card on the orders tab opens it. */
	static ReleaseMissionActivity openWaiting() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseMissionActivity.class);
		ReleaseMissionActivity waiting = Host.launch(ReleaseMissionActivity.class, intent.putExtra("orderId", MISSION));
		Host.run(1000);
		return waiting;
	}

	private static Activity openSearch(Activity main) {
		main.findViewById(R.id.action_goto_search).performClick();
		Activity search = Host.follow();
		Host.run(500);
		return search;
	}

	/**
	 * Types the keyword as a user does (tap, type), or scans it when it is a barcode, and picks the
	 * first suggestion.
	 */
	private static void pick(Activity search, String keyword) {
		EditText edit = search.findViewById(R.id.et_keyword);
		if (keyword.matches("[0-9]+")) {
			// After a scan nothing has the focus.
			search.findViewById(R.id.action_scan).performClick();
			shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("result", keyword));
		} else {
			edit.performClick();
			shadowOf(search).setCurrentFocus(edit);
			edit.setText(keyword);
		}
		Host.run(500);
		shadowOf((ListView) search.findViewById(R.id.lv_suggestion)).performItemClick(0);
		Host.run(500);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Buys, and in the release dialog picks a fee and a time limit, gives the place and releases. */
	private static void release(Activity search, int fee, int limit) {
		search.findViewById(R.id.action_buy).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(fee).performClick();
		dialog.findViewById(limit).performClick();
		((EditText) dialog.findViewById(R.id.et_address_detail)).setText("2号楼301");
		dialog.findViewById(R.id.action_release).performClick();
		Host.run(500);
	}

	private static Map<String, Object> newMission() {
		for (Map<String, Object> order : CloudServer.table("orders")) {
			if (!MISSION.equals(order.get("objectId")) && Integer.valueOf(2).equals(order.get("type"))) return order;
		}
		return null;
	}

	private static List<Object> shopIds(Map<String, Object> order) {
		List<Object> ids = new ArrayList<>();
		for (Object shop : (List<?>) order.get("shopAttribute")) ids.add(((Map<?, ?>) shop).get("shopId"));
		return ids;
	}

	@Test
	public void searchPickAndReleaseMakesAMissionOrderForTheShopsThatHaveIt() {
		Activity main = startMain();
		Activity search = openSearch(main);
		assertTrue(Host.texts(search).containsAll(List.of("矿泉水", "可乐", "牛奶", "方便面")));
		// The search starts from the main map's zoom.
		float zoom = ((MapView) main.findViewById(R.id.map_view)).getMap().getMapStatus().zoom;
		assertTrue(zoom > 0);
		assertEquals(zoom, search.getIntent().getDoubleExtra("zoom", 0), 0.001);

		pick(search, "可乐");
		assertEquals("可口可乐 330ml", text(search, R.id.tv_goods_name));
		assertEquals("参考价：3元", text(search, R.id.tv_goods_price));
		search.findViewById(R.id.iv_plus).performClick();
		assertEquals("预计：3元", text(search, R.id.tv_price));
		assertEquals("您需要的商品共个3商家有货", text(search, R.id.tv_result_tips));

		release(search, R.id.rb_fee_2, R.id.rb_limit_2);
		Map<String, Object> order = newMission();
		assertEquals(1, order.get("orderStatus"));
		assertEquals(5, order.get("tip"));
		assertEquals("20", order.get("deliveryTime"));
		assertEquals(List.of("shop0000000000000000001", "shop0000000000000000002", "shop0000000000000000004"),
				shopIds(order));
		// The day's first order comes with the red envelope (its "click me" rocks for ever).
		assertTrue(Host.follow() instanceof RedEnvelopeActivity);

		// The picked product is in the history on the next visit.
		assertTrue(Host.texts(openSearch(main)).contains("可口可乐 330ml"));
	}

	@Test
	public void cartKeepsTheShopsThatStockEveryProductAndTheAmountAddsTheTip() {
		Activity search = openSearch(startMain());
		pick(search, "可乐");
		search.findViewById(R.id.iv_plus).performClick();
		search.findViewById(R.id.iv_plus).performClick();
		pick(search, "6901234567892");
		assertEquals("伊利纯牛奶 250ml", text(search, R.id.tv_goods_name));
		search.findViewById(R.id.iv_plus).performClick();
		assertEquals("您需要的商品共个2商家有货", text(search, R.id.tv_result_tips));
		assertEquals("预计：9.5元", text(search, R.id.tv_price));
		pick(search, "方便面");
		search.findViewById(R.id.iv_plus).performClick();
		assertEquals("您需要的商品共个1商家有货", text(search, R.id.tv_result_tips));

		// Beer is only in shop 4: no shop has it all, and nothing can be released.
		pick(search, "啤酒");
		search.findViewById(R.id.iv_plus).performClick();
		assertEquals("您需要的商品不在同一个商家内,请分开买吧", text(search, R.id.tv_result_tips));
		int dialogs = ShadowDialog.getShownDialogs().size();
		search.findViewById(R.id.action_buy).performClick();
		assertEquals("您需要的商品不在同一个商家内,请分开买吧", ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		search.findViewById(R.id.iv_decrease).performClick();
		assertEquals("您需要的商品共个1商家有货", text(search, R.id.tv_result_tips));

		release(search, R.id.rb_fee_3, R.id.rb_limit_0);
		Map<String, Object> order = newMission();
		assertEquals(24.0, ((Number) order.get("amount")).doubleValue(), 0.001);
		assertEquals(List.of("shop0000000000000000001"), shopIds(order));
	}

	@Test
	public void waitingScreenRepublishesWithANewTipAndCancels() {
		startMain();
		ReleaseMissionActivity waiting = openWaiting();
		assertEquals("你的订单已发布到附近3个卖家", text(waiting, R.id.tv_result_tips));
		waiting.findViewById(R.id.cb_fee).performClick();
		waiting.findViewById(R.id.rb_fee_2).performClick();
		waiting.findViewById(R.id.cb_limit).performClick();
		waiting.findViewById(R.id.rb_limit_2).performClick();
		waiting.findViewById(R.id.action_release).performClick();
		Host.run(500);
		Map<String, Object> order = CloudServer.find("orders", "objectId", MISSION);
		assertEquals(10, order.get("tip"));
		assertEquals("30", order.get("deliveryTime"));
		// The goods (4 × 2 + 2 × 3) and the new tip.
		assertEquals(24.0, ((Number) order.get("amount")).doubleValue(), 0.001);

		waiting.findViewById(R.id.action_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_abandon).performClick();
		Host.run(500);
		assertEquals(5, order.get("orderStatus"));
		assertTrue(waiting.isFinishing());
	}

	@Test
	public void republishWaitsForTheGrabCountdownToEnd() throws InterruptedException {
		CloudServer.find("configs", "code", "taskOrderTime").put("value", "2");
		startMain();
		ReleaseMissionActivity waiting = openWaiting();
		Map<String, Object> order = CloudServer.find("orders", "objectId", MISSION);
		// The order was published long ago: its countdown is over, so it can go out again.
		waiting.findViewById(R.id.rb_fee_0).performClick();
		waiting.findViewById(R.id.action_release).performClick();
		Host.run(500);
		assertEquals(3, order.get("tip"));

		// That restarted the countdown: a new tip must wait for it.
		waiting.findViewById(R.id.rb_fee_1).performClick();
		waiting.findViewById(R.id.action_release).performClick();
		Host.run(500);
		assertEquals("请等待抢单计时结束后重新发布", ShadowToast.getTextOfLatestToast());
		assertEquals(3, order.get("tip"));

		Thread.sleep(2100);
		Host.run(1100);
		assertTrue(Host.texts(waiting).contains("抢单倒计时:0秒"));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.action_release).getVisibility());
		waiting.findViewById(R.id.action_release).performClick();
		Host.run(500);
		assertEquals(5, order.get("tip"));
	}
}
