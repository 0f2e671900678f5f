/*
 * Drives ShopActivity and the screens it opens (shop info, comments, order confirm, log-in and the
 * scanner) against the CloudServer tables, checking shown text, row counts and stored rows. open()
 * builds each shop page from the server's nearby-shop list and waits for its goods to load;
 * goods() and row() then find the rows that tap() works on. Several tests change server rows
 * first, such as inserting products or removing a shop, so those changes come before open().
 * Log-in state matters: buy and collect go to LoginActivity until Host.logIn succeeds.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.welvomex.superisong.activity.LoginActivity;
import com.welvomex.superisong.activity.OrderConfirmActivity;
import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.activity.ShopCommentsActivity;
import com.welvomex.superisong.activity.ShopInfoActivity;
import com.welvomex.superisong.customview.CartListItem;
import com.welvomex.superisong.customview.GoodsItem;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.JsonUtil;
import com.mining.app.zxing.qr_codescan.MipcaActivityCapture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cloudserver.CloudServer;

/** J18–J23: the shop page, its cart, search, collect, shop info and comments. */
@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

	/**
	 * JUnit calls this after each test, whether it passed or failed.
	 */
	@After
	public void stop() {
		Host.settle();
	}

	/**
	 * Id of the first seeded shop, used by most tests and as the shopId of the inserted products
	 * and comments.
	 */
	private static final String SHOP1 = "shop0000000000000000001";

	/** Opens a shop as ListShopCard / MapShopCard do, with the shop from the nearby-shop list. */
	private static ShopActivity open(String id) throws Exception {
		Host.run(500);
		Map<String, Object> point = new HashMap<>();
		point.put("latitude", 39.915);
		point.put("longitude", 116.404);
		Map<String, Object> params = new HashMap<>();
		params.put("geoPoints", point);
		params.put("kilometer", 3f);
		// Calls the server function for shops within 3 km of the given point; the reply's data
		// holds the list of shops.
		Object data = ((Map<?, ?>) CloudServer.call("getShopListWithInKilometers", params)).get("data");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
		// Round-trips the data through JSON to get Shop objects; only the one whose objectId
		// equals id goes in as the shop extra, so with no match the intent carries no shop.
		for (Shop shop : JsonUtil.parseList(JsonUtil.toJson(data), Shop.class)) {
			if (shop.getObjectId().equals(id)) intent.putExtra("shop", shop);
		}
		// 1000 ms of Host.run lets the shop's goods and categories arrive before any rows are
		// counted.
		ShopActivity activity = Host.launch(ShopActivity.class, intent);
		Host.run(1000);
		return activity;
	}

	/**
	 * sv_goods is a scroll view whose single child holds the goods rows and adverts; all row
	 * counts are taken on that child.
	 */
	private static ViewGroup goods(ShopActivity shop) {
		return (ViewGroup) ((ViewGroup) shop.findViewById(R.id.sv_goods)).getChildAt(0);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The row (goods item or cart line) under parent whose name starts with name. */
	private static View row(ViewGroup parent, String name) {
		// Rows without tv_goods_name, such as adverts, are skipped; the first row whose name
		// starts with name wins, so 可口可乐 matches 可口可乐 330ml, and no match fails the test with that
		// name.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child.findViewById(R.id.tv_goods_name) != null && text(child, R.id.tv_goods_name).startsWith(name)) return child;
		}
		throw new AssertionError(name);
	}

	/**
	 * All clicks land first, then a single 100 ms of Host.run follows them.
	 */
	private static void tap(View row, int id, int times) {
		for (int i = 0; i < times; i++) row.findViewById(id).performClick();
		Host.run(100);
	}

	private static void scrollToEnd(View scrollView) {
		// 100000 is past any content height, and the scroll stops at the end, which is where
		// loading the next page starts.
		scrollView.scrollTo(0, 100000);
		Host.run(500);
	}

	@Test
	public void shopPageShowsHeaderNewsTabsCategoriesAndAdverts() throws Exception {
		// Enough 橱窗 goods for a second page.
		for (int i = 0; i < 9; i++) {
			Map<String, Object> product = new HashMap<>();
			product.put("objectId", "windowextra" + i);
			product.put("shopId", SHOP1);
			product.put("productName", "橱窗 " + i);
			product.put("productPrice", 5);
			product.put("windowPrice", 4);
			product.put("windowin", 1);
			product.put("windowType", 1);
			CloudServer.insert("products", product);
		}
		// The products are inserted before open(), so the page's first load already sees them.
		ShopActivity shop = open(SHOP1);
		assertEquals("超爱送便利店(王府井店)", text(shop, R.id.tv_shop_titleName));
		assertEquals("30分钟内送达", text(shop, R.id.tv_deliver_time));
		assertEquals("本店新到一批进口零食，欢迎选购", text(shop, R.id.tv_shop_news));
		// Three categories for shop 1; both ll_indulgence and ll_special are visible, and the
		// opening list shows 3 rows.
		assertEquals(3, ((RadioGroup) shop.findViewById(R.id.rg_category)).getChildCount());
		// 特惠 is shown first; 橱窗 stays offered beside it.
		assertTrue(shop.findViewById(R.id.ll_indulgence).isShown());
		assertTrue(shop.findViewById(R.id.ll_special).isShown());
		assertEquals(3, goods(shop).getChildCount());

		// The 橱窗 tab shows a first page of 10 rows and one more once the scroll reaches the end.
		shop.findViewById(R.id.ll_special).performClick();
		Host.run(300);
		assertEquals(10, goods(shop).getChildCount());
		scrollToEnd(shop.findViewById(R.id.sv_goods));
		assertEquals(11, goods(shop).getChildCount());

		// The first category shows the shop's two adverts on top of its goods.
		((RadioGroup) shop.findViewById(R.id.rg_category)).getChildAt(0).performClick();
		Host.run(300);
		assertTrue(goods(shop).getChildAt(1) instanceof NetworkImageView);
		assertEquals(12, goods(shop).getChildCount());
		scrollToEnd(shop.findViewById(R.id.sv_goods));
		assertEquals(14, goods(shop).getChildCount());

		// A shop with neither 特惠 nor 橱窗 opens on its first category, its advert on top.
		ShopActivity plain = open("shop0000000000000000004");
		assertFalse(plain.findViewById(R.id.ll_special).isShown());
		assertTrue(goods(plain).getChildAt(0) instanceof NetworkImageView);
		assertEquals("燕京啤酒 500ml", text(goods(plain).getChildAt(1), R.id.tv_goods_name));
	}

	@Test
	public void cartAddsAndRemovesFromTheListAndThePanel() throws Exception {
		ShopActivity shop = open(SHOP1);
		// Two taps on the list row's plus put 2 in the cart at 1.50 each: cart count 2, price
		// ￥3.00.
		View cola = row(goods(shop), "可口可乐");
		tap(cola, R.id.iv_plus, 2);
		assertEquals("2", text(shop, R.id.tv_cart_count));
		assertEquals("￥3.00", text(shop, R.id.tv_price));

		shop.findViewById(R.id.action_cart).performClick();
		ViewGroup cart = shop.findViewById(R.id.ll_cart_content);
		assertTrue(cart.isShown());
		// The cart line and the list row share a count: one plus on the line makes the row 3 and
		// the total ￥4.50, and three decreases empty both.
		View line = row(cart, "可口可乐");
		tap(line, R.id.iv_plus, 1);
		assertEquals("3", text(cola, R.id.tv_count));
		assertEquals("￥4.50", text(shop, R.id.tv_price));
		tap(line, R.id.iv_decrease, 3);
		assertEquals(0, cart.getChildCount());
		assertFalse(cola.findViewById(R.id.tv_count).isShown());
		assertEquals("选商品吧", text(shop, R.id.tv_price));

		// Adding and removing from the list row also leaves the cart panel empty; tapping ll_blank
		// hides the panel.
		tap(cola, R.id.iv_plus, 1);
		tap(cola, R.id.iv_decrease, 1);
		assertEquals(0, cart.getChildCount());
		shop.findViewById(R.id.ll_blank).performClick();
		assertFalse(cart.isShown());
	}

	@Test
	public void totalsAgainstTheMinimumOrderAndButtonsByShopStatus() throws Exception {
		ShopActivity open = open(SHOP1);
		View tissue = row(goods(open), "清风抽纸");
		// Shop 1 delivers from 20.00: two tissues at 8.80 total 17.60, leaving 2.40, and buy and
		// book stay hidden until a third makes ￥26.40.
		assertEquals("20.00元起送", text(open, R.id.tv_price_remain));
		tap(tissue, R.id.iv_plus, 2);
		assertEquals("还差2.40元", text(open, R.id.tv_price_remain));
		assertFalse(open.findViewById(R.id.action_buy).isShown());
		assertFalse(open.findViewById(R.id.action_book).isShown());
		tap(tissue, R.id.iv_plus, 1);
		assertEquals("￥26.40", text(open, R.id.tv_price));
		assertFalse(open.findViewById(R.id.tv_price_remain).isShown());
		assertTrue(open.findViewById(R.id.action_buy).isShown());
		assertTrue(open.findViewById(R.id.action_book).isShown());

		// Logged out: the log-in screen; logged in: order confirm with what the cart holds.
		open.findViewById(R.id.action_buy).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Host.logIn("13800138000", "123456"));
		open.findViewById(R.id.action_buy).performClick();
		next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		// Buy sends type 3 and book type 1; counts maps product id to quantity, here the 3
		// tissues, and products holds the same key.
		assertEquals(3, next.getIntExtra("type", 0));
		assertEquals(3, ((Map<?, ?>) next.getSerializableExtra("counts")).get("product00000000000010241"));
		assertTrue(((Map<?, ?>) next.getSerializableExtra("products")).containsKey("product00000000000010241"));
		assertEquals(SHOP1, ((Shop) next.getSerializableExtra("shop")).getObjectId());
		open.findViewById(R.id.action_book).performClick();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", 0));

		// A closed shop (status "2") takes bookings only.
		ShopActivity closed = open("shop0000000000000000003");
		assertEquals("已打烊,可预约", text(closed, R.id.tv_price));
		tap(row(goods(closed), "中粮面粉"), R.id.iv_plus, 1);
		assertEquals("还差7.00元", text(closed, R.id.tv_price_remain));
		tap(row(goods(closed), "五常大米"), R.id.iv_plus, 1);
		assertEquals("￥77.00", text(closed, R.id.tv_price));
		assertFalse(closed.findViewById(R.id.action_buy).isShown());
		assertTrue(closed.findViewById(R.id.action_book).isShown());
	}

	@Test
	public void specialGoodsStopAtTheirStock() throws Exception {
		ShopActivity shop = open(SHOP1);
		// Crisps stop at 2: the third plus shows the out-of-stock toast and leaves both the row
		// and the cart count at 2.
		View crisps = row(goods(shop), "乐事薯片");
		tap(crisps, R.id.iv_plus, 3);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(crisps, R.id.tv_count));
		assertEquals("2", text(shop, R.id.tv_cart_count));
		// Reset so the next assertion only sees a toast from the cart line, which refuses past
		// stock too.
		ShadowToast.reset();
		View line = row((ViewGroup) shop.findViewById(R.id.ll_cart_content), "乐事薯片");
		tap(line, R.id.iv_plus, 1);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(line, R.id.tv_count));
	}

	@Test
	public void searchByKeywordAndByScannedBarcode() throws Exception {
		ShopActivity shop = open(SHOP1);
		// A keyword with no match fills tv_suggestion with the not-found text around the keyword.
		shop.findViewById(R.id.et_keyword).performClick();
		((EditText) shop.findViewById(R.id.et_keyword)).setText("没有的东西");
		Host.run(300);
		assertEquals("没有找到 没有的东西 相关商品", text(shop, R.id.tv_suggestion));
		((EditText) shop.findViewById(R.id.et_keyword)).setText("可乐");
		// 可乐 matches two goods, 可口可乐 330ml first; picking position 1 narrows the goods to that
		// one, 百事可乐, priced 4.00.
		Host.run(300);
		ListView suggestions = shop.findViewById(R.id.lv_suggestion);
		assertEquals("可口可乐 330ml", suggestions.getItemAtPosition(0));
		assertEquals(2, suggestions.getCount());
		suggestions.performItemClick(null, 1, 1);
		assertEquals(1, goods(shop).getChildCount());
		tap(row(goods(shop), "百事可乐"), R.id.iv_plus, 1);
		assertEquals("￥4.00", text(shop, R.id.tv_price));

		ShopActivity scanning = open(SHOP1);
		// Scan starts the capture activity; its result extra is fed back as a finished scan, and
		// the barcode gives one suggestion, 可口可乐 330ml.
		scanning.findViewById(R.id.action_scan).performClick();
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		shadowOf(scanning).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "6901234567891"));
		Host.run(300);
		suggestions = scanning.findViewById(R.id.lv_suggestion);
		assertEquals(1, suggestions.getCount());
		suggestions.performItemClick(null, 0, 0);
		assertEquals("可口可乐 330ml", text(goods(scanning).getChildAt(0), R.id.tv_goods_name));
	}

	@Test
	public void collectAndUncollectOnTheShopPageAndInShopInfo() throws Exception {
		ShopActivity shop = open(SHOP1);
		// Logged out, collecting starts LoginActivity instead.
		shop.findViewById(R.id.action_collection).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		assertTrue(Host.logIn("13800138000", "123456"));
		shop = open(SHOP1);
		// Shop 1 starts out collected for this user, so the first click uncollects, leaving no
		// collects rows for the shop, and the second adds one back.
		shop.findViewById(R.id.action_collection).performClick();
		Host.run(300);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CloudServer.findAll("collects", "shopId", SHOP1).isEmpty());
		shop.findViewById(R.id.action_collection).performClick();
		Host.run(300);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, CloudServer.findAll("collects", "shopId", SHOP1).size());

		// Shop info reads the same server rows, so its collection button now uncollects.
		shop.findViewById(R.id.shop_info_bar).performClick();
		Activity info = Host.follow();
		info.findViewById(R.id.action_collection).performClick();
		Host.run(300);
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(CloudServer.findAll("collects", "shopId", SHOP1).isEmpty());
	}

	@Test
	public void missingPicturesShopsAndShopDataLeaveTheScreensUp() throws Exception {
		// Goods whose picture has no address keep the default image.
		for (Map<String, Object> product : CloudServer.findAll("products", "shopId", SHOP1)) {
			// An empty picture map has no address; the three rows still show with the default
			// image.
			product.put("picture", new HashMap<String, Object>());
		}
		ShopActivity shop = open(SHOP1);
		assertEquals(3, goods(shop).getChildCount());
		// A listed shop that the server no longer has: its details answer an empty list.
		Intent listed = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("shop",
				JsonUtil.parseObject(JsonUtil.toJson(CloudServer.find("shops", "objectId", SHOP1)), Shop.class));
		// The Shop is built from the server record before that record is removed, so the page
		// opens with a shop the server no longer has and must not finish.
		CloudServer.table("shops").remove(CloudServer.find("shops", "objectId", SHOP1));
		shop = Host.launch(ShopActivity.class, listed);
		Host.run(1000);
		assertFalse(shop.isFinishing());
		// Shop info opened without a shop, logged in: only the toast.
		assertTrue(Host.logIn("13800138000", "123456"));
		// ShopInfoActivity launched with no intent, while logged in, answers with the not-found
		// toast.
		Host.launch(ShopInfoActivity.class, null);
		Host.run(300);
		assertEquals("未找到商家信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopInfoShowsDetailsAndNews() throws Exception {
		ShopActivity shop = open(SHOP1);
		shop.findViewById(R.id.shop_info_bar).performClick();
		Activity info = Host.follow();
		assertTrue(info instanceof ShopInfoActivity);
		// Name, hours and scope come from shop 1's record; ll_news_list holds its two news rows,
		// one of them the news shown on the shop page.
		assertEquals("超爱送便利店(王府井店)", text(info, R.id.tv_shop_name));
		assertEquals("07:00-23:00", text(info, R.id.tv_office_time));
		assertEquals("便利店", text(info, R.id.tv_business_scope));
		ViewGroup news = info.findViewById(R.id.ll_news_list);
		assertEquals(2, news.getChildCount());
		assertTrue(Host.texts(info).contains("本店新到一批进口零食，欢迎选购"));
	}

	@Test
	public void commentsCountsFiltersRefreshAndLoadMore() throws Exception {
		ShopActivity shop = open(SHOP1);
		shop.findViewById(R.id.action_goto_comments).performClick();
		Activity comments = Host.follow();
		assertTrue(comments instanceof ShopCommentsActivity);
		// Tab labels carry counts: 14 in all and 9 good; the 9 good, 3 middle and 2 bad below add
		// up to the 14.
		assertEquals("全部(14)", text(comments, R.id.rb_all));
		assertEquals("好评(9)", text(comments, R.id.rb_good));
		View scroll = comments.findViewById(R.id.xsv_comments);
		ViewGroup list = (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
		// The list shows 10 comments first and all 14 after scrolling to the end.
		assertEquals(10, list.getChildCount());
		scrollToEnd(scroll);
		assertEquals(14, list.getChildCount());
		// Each filter reloads the same list with its share: 9, then 3, then 2.
		comments.findViewById(R.id.rb_good).performClick();
		Host.run(300);
		assertEquals(9, list.getChildCount());
		comments.findViewById(R.id.rb_middle).performClick();
		Host.run(300);
		assertEquals(3, list.getChildCount());
		comments.findViewById(R.id.rb_bad).performClick();
		Host.run(300);
		assertEquals(2, list.getChildCount());

		// A new comment shows after pulling the list down.
		Map<String, Object> comment = new HashMap<>();
		// A rank 1 comment stamped now, with the user record embedded as userId, is inserted while
		// the bad filter is still selected.
		comment.put("shopId", SHOP1);
		comment.put("rank", 1);
		comment.put("content", "刚刚的差评");
		comment.put("updatedAt", CloudServer.now());
		comment.put("userId", CloudServer.find("users", "objectId", "user0000000000000000001"));
		CloudServer.insert("comments", comment);
		// Scrolls to the top and drags from y 1 to the full height over 200 ms, a pull down that
		// refreshes; the list still filters bad, so it grows from 2 to 3 with the new comment
		// first.
		scroll.scrollTo(0, 0);
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 1, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 10, scroll.getHeight(), 0));
		Host.run(300);
		assertEquals(3, list.getChildCount());
		assertEquals("刚刚的差评", text(list.getChildAt(0), R.id.tv_comment));
	}
}
