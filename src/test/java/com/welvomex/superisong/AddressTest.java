package com.welvomex.superisong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvomex.superisong.activity.AddressDetailActivity;
import com.welvomex.superisong.activity.AddressListActivity;
import com.welvomex.superisong.activity.LocationActivity;
import com.welvomex.superisong.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	@Test
	public void explore7() {
		assertTrue(Host.logIn("13800138000", "123456"));
		MainActivity main = Host.launch(MainActivity.class, null);
		Host.run(2000);
		main.findViewById(R.id.action_manager).performClick();
		Activity center = Host.follow();
		center.findViewById(R.id.action_address).performClick();
		com.welvomex.superisong.activity.AddressActivity addr = (com.welvomex.superisong.activity.AddressActivity) Host.follow();
		System.out.println("ADDR " + Host.texts(addr));
		addr.findViewById(R.id.action_add_address).performClick();
		LocationActivity location = (LocationActivity) Host.follow();
		Host.run(1500);
		((EditText) location.findViewById(R.id.et_keyword)).setText("北京站");
		Host.run(300);
		((ListView) location.findViewById(R.id.lv_suggestion)).performItemClick(null, 0, 0);
		Host.run(1500);
		location.findViewById(R.id.action_confirm).performClick();
		shadowOf(addr).receiveResult(location.getIntent(), shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		Host.run(500);
		System.out.println("ADDR " + Host.texts(addr));
		LinearLayout rows = addr.findViewById(R.id.list_address);
		android.view.View row = rows.getChildAt(3);
		((EditText) row.findViewById(R.id.et_name)).setText("车站");
		((EditText) row.findViewById(R.id.et_nick)).setText("赵");
		((EditText) row.findViewById(R.id.et_address_detail)).setText("南口");
		row.findViewById(R.id.action_save).performClick();
		Host.run(500);
		System.out.println("SAVE " + ShadowToast.getTextOfLatestToast() + Host.texts(addr));
		System.out.println("SERVER " + cloudserver.CloudServer.table("addresses"));
		row.findViewById(R.id.action_edit).performClick();
		row.findViewById(R.id.action_delete).performClick();
		Host.run(500);
		System.out.println("DEL " + ShadowToast.getTextOfLatestToast() + Host.texts(addr));
		System.out.println("SERVER " + cloudserver.CloudServer.table("addresses").size());
	}

	public void explore() {
		assertTrue(Host.logIn("13800138000", "123456"));
		MainActivity main = Host.launch(MainActivity.class, null);
		Host.run(2000);
		main.findViewById(R.id.action_address_addition).performClick();
		Intent listIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<AddressListActivity> listC = Robolectric.buildActivity(AddressListActivity.class, listIntent).setup();
		AddressListActivity list = listC.get();
		Host.run(500);
		System.out.println("LIST " + Host.texts(list));
		list.findViewById(R.id.action_add_address).performClick();
		AddressDetailActivity detail = (AddressDetailActivity) Host.follow();
		System.out.println("DETAIL " + Host.texts(detail));
		detail.findViewById(R.id.ll_address).performClick();
		LocationActivity location = (LocationActivity) Host.follow();
		Host.run(1500);
		System.out.println("LOC " + Host.texts(location));
		((EditText) location.findViewById(R.id.et_keyword)).setText("王府井");
		Host.run(300);
		ListView sug = location.findViewById(R.id.lv_suggestion);
		System.out.println("SUG " + sug.getAdapter().getCount() + " " + sug.getAdapter().getItem(0));
		sug.performItemClick(null, 0, 0);
		Host.run(1500);
		System.out.println("LOC2 " + Host.texts(location));
		location.findViewById(R.id.action_confirm).performClick();
		System.out.println("RES " + shadowOf(location).getResultCode() + " " + shadowOf(location).getResultIntent().getExtras());
		shadowOf(detail).receiveResult(location.getIntent(), shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		((EditText) detail.findViewById(R.id.et_title)).setText("学校");
		((EditText) detail.findViewById(R.id.et_name)).setText("王老师");
		((EditText) detail.findViewById(R.id.et_address_detail)).setText("1层");
		detail.findViewById(R.id.action_save).performClick();
		Host.run(500);
		System.out.println("SAVE " + ShadowToast.getTextOfLatestToast() + " " + detail.isFinishing());
		listC.pause().resume();
		Host.run(500);
		System.out.println("LIST " + Host.texts(list));
		LinearLayout rows = list.findViewById(R.id.list_address);
		rows.getChildAt(3).findViewById(R.id.action_edit).performClick();
		detail = (AddressDetailActivity) Host.follow();
		System.out.println("DETAIL " + Host.texts(detail));
		((EditText) detail.findViewById(R.id.et_name)).setText("李老师");
		detail.findViewById(R.id.action_save).performClick();
		Host.run(500);
		System.out.println("SAVE " + ShadowToast.getTextOfLatestToast() + " " + detail.isFinishing());
		listC.pause().resume();
		Host.run(500);
		System.out.println("LIST " + Host.texts(list));
		rows.getChildAt(3).findViewById(R.id.action_edit).performClick();
		detail = (AddressDetailActivity) Host.follow();
		detail.findViewById(R.id.btn_negative).performClick();
		Host.run(500);
		System.out.println("DEL " + ShadowToast.getTextOfLatestToast() + " " + detail.isFinishing());
		listC.pause().resume();
		Host.run(500);
		System.out.println("LIST " + Host.texts(list));
		rows.getChildAt(2).findViewById(R.id.btn_root).performClick();
		System.out.println("SEL " + shadowOf(list).getResultCode() + " " + shadowOf(list).getResultIntent().getExtras() + list.isFinishing());
		shadowOf(main).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		Host.run(2000);
		System.out.println("MAIN " + App.userInfo.getCurDeliverAddress().getTitle() + " " + Host.texts(main));
	}
}
