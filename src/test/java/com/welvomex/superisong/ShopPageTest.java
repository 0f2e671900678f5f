package com.welvomex.superisong;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welvomex.superisong.activity.ShopActivity;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ShopPageTest {

	/** The shop as the shop list gives it to ListShopCard and MapShopCard. */
	private static Shop shop(String id) throws Exception {
		Map<String, Object> point = new HashMap<>();
		point.put("latitude", 39.915);
		point.put("longitude", 116.404);
		Map<String, Object> params = new HashMap<>();
		params.put("geoPoints", point);
		params.put("kilometer", 3f);
		Object data = ((Map<?, ?>) CloudServer.call("getShopListWithInKilometers", params)).get("data");
		for (Shop shop : JsonUtil.parseList(JsonUtil.toJson(data), Shop.class)) {
			if (shop.getObjectId().equals(id)) return shop;
		}
		throw new AssertionError(id);
	}

	private static ShopActivity open(String id) throws Exception {
		Host.run(500);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class);
		intent.putExtra("shop", shop(id));
		ShopActivity activity = Host.launch(ShopActivity.class, intent);
		Host.run(1000);
		return activity;
	}

	private static void dump(View v, String indent) {
		System.out.println(indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " vis=" + v.getVisibility()
				+ (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}

	@Test
	public void explore() throws Exception {
		ShopActivity b = open("shop0000000000000000004");
		ViewGroup goods = (ViewGroup) ((ViewGroup) b.findViewById(R.id.sv_goods)).getChildAt(0);
		for (int i = 0; i < goods.getChildCount(); i++) System.out.println("\nCHILD " + goods.getChildAt(i).getClass().getSimpleName());
		ShopActivity a = open("shop0000000000000000001");
		a.findViewById(R.id.et_keyword).performClick();
		((android.widget.EditText) a.findViewById(R.id.et_keyword)).setText("可乐");
		Host.run(500);
		android.widget.ListView lv = a.findViewById(R.id.lv_suggestion);
		System.out.println("\nFOC " + a.findViewById(R.id.et_keyword).isFocused() + a.findViewById(R.id.et_keyword).isFocusable() + a.hasWindowFocus());System.out.println("\nSUGG " + lv.getCount() + " " + lv.getVisibility() + " focus " + a.getCurrentFocus());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Host.run(300);
		System.out.println("\nAFTER " + Host.texts(a));
		// scan
		ShopActivity c = open("shop0000000000000000001");
		c.findViewById(R.id.action_scan).performClick();
		android.app.Activity cap = Host.follow();
		System.out.println("\nCAP " + cap);
		org.robolectric.Shadows.shadowOf(c).receiveResult(new Intent(c, cap.getClass()), android.app.Activity.RESULT_OK, new Intent().putExtra("result", "6901234567891"));
		Host.run(500);
		lv = c.findViewById(R.id.lv_suggestion);
		System.out.println("\nSUGG2 " + lv.getCount() + " focus " + c.getCurrentFocus());
		try { lv.performItemClick(lv.getChildAt(0), 0, 0); } catch (Throwable t) { t.printStackTrace(System.out); }
		Host.run(300);
		System.out.println("\nAFTER2 " + Host.texts(c));
		// collect
		System.out.println("\nLOGIN " + Host.logIn("13800138000", "123456"));
		ShopActivity d = open("shop0000000000000000001");
		System.out.println("\nCOLLECTED " + "");
		d.findViewById(R.id.action_collection).performClick();
		Host.run(300);
		System.out.println("\nTOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + "");
		d.findViewById(R.id.shop_info_bar).performClick();
		android.app.Activity info = Host.follow();
		System.out.println("\nINFO " + info + Host.texts(info));
		info.findViewById(R.id.action_collection).performClick();
		Host.run(300);
		System.out.println("\nTOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.action_goto_comments).performClick();
		android.app.Activity com = Host.follow();
		System.out.println("\nCOMM " + com + Host.texts(com));
		View sv = com.findViewById(R.id.xsv_comments);
		sv.scrollTo(0, 100000);
		Host.run(300);
		System.out.println("\nCOMM2 " + Host.texts(com).size());
		com.findViewById(R.id.rb_bad).performClick();
		Host.run(300);
		System.out.println("\nCOMM3 " + Host.texts(com));
	}
}
