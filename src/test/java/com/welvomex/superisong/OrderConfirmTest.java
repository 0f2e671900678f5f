package com.welvomex.superisong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.OrderConfirmActivity;
import com.welvomex.superisong.model.Shop;
import com.welvomex.superisong.model.ShopProduct;
import com.welvomex.superisong.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cloudserver.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

	@Before
	public void logIn() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Host.launch(MainActivity.class, null);
		Host.run(1500);
	}

	@Test
	public void explore() {
		OrderConfirmActivity a = confirm(3, "product0000000000001022", 1, 2);
		System.out.println(Host.texts(a));
		a.findViewById(R.id.et_nick).performClick();
		((android.widget.EditText) a.findViewById(R.id.et_nick)).setText("张三");
		((android.widget.EditText) a.findViewById(R.id.et_address_detail)).setText("3号楼");
		a.findViewById(R.id.rb_fee_1).performClick();
		System.out.println(Host.texts(a));
		a.findViewById(R.id.action_order_commit).performClick();
		Host.run(500);
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		Activity next = Host.follow();
		System.out.println("next " + next + " " + (next == null ? "" : Host.texts(next)));
	}

	private static OrderConfirmActivity confirm(int type, Object... lines) {
		HashMap<String, ShopProduct> products = new HashMap<>();
		HashMap<String, Integer> counts = new HashMap<>();
		for (int i = 0; i < lines.length; i += 3) {
			ShopProduct p = JsonUtil.parseObject(JsonUtil.toJson(CloudServer.find("products", "objectId", lines[i])), ShopProduct.class);
			p.goodsType = (Integer) lines[i + 1];
			products.put(p.getObjectId() + p.goodsType, p);
			counts.put(p.getObjectId() + p.goodsType, (Integer) lines[i + 2]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("products", products);
		intent.putExtra("counts", counts);
		intent.putExtra("shop", JsonUtil.parseObject(JsonUtil.toJson(CloudServer.find("shops", "objectId", "shop0000000000000000001")), Shop.class));
		return Host.launch(OrderConfirmActivity.class, intent);
	}
}
