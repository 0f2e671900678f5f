/*
 * Drives the address screens through Robolectric and checks their rows, their toasts and the
 * records in CloudServer's addresses table. Each test logs into a seeded account, opens the main
 * screen, and then walks into either the address list in select mode or the user centre's address
 * screen. Places come from pick, which follows the started LocationActivity, searches, takes the
 * first suggestion and hands the picker's result back to the caller by hand, because Robolectric
 * does not deliver activity results by itself. The list is built through its controller so that
 * pause and resume can make it reload after a detail screen finishes.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvomex.superisong.activity.AddressActivity;
import com.welvomex.superisong.activity.AddressDetailActivity;
import com.welvomex.superisong.activity.AddressListActivity;
import com.welvomex.superisong.activity.LocationActivity;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.model.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** J6 address list / detail / map picker, J7 address screen of the user centre, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	/**
	 * Runs after every test, even a failed one, and leaves cleanup to Host.settle.
	 */
	@After
	public void stop() {
		Host.settle();
	}

	/** J6: the main screen's add button opens the list; add with a searched place, edit, delete, select. */
	@Test
	public void addressListAddsEditsDeletesAndSelects() {
		// The first seeded account starts with three addresses, so the list shows 3 rows and a new
		// address lands at index 3.
		MainActivity main = start("13800138000");
		ActivityController<AddressListActivity> listC = openList(main);
		AddressListActivity list = listC.get();
		LinearLayout rows = list.findViewById(R.id.list_address);
		assertEquals(3, rows.getChildCount());

		// Add opens AddressDetailActivity, and Host.follow returns the activity that this click
		// started; its phone field comes filled with the logged-in number.
		list.findViewById(R.id.action_add_address).performClick();
		AddressDetailActivity detail = (AddressDetailActivity) Host.follow();
		assertEquals("13800138000", text(detail, R.id.et_phone));
		// Tapping the place row starts the picker, so pick has to be called straight after this
		// click.
		detail.findViewById(R.id.ll_address).performClick();
		assertEquals("北京市东城区王府井大街255号", pick(detail, "王府井"));
		assertEquals("北京市东城区王府井大街255号", text(detail, R.id.tv_address));
		type(detail, R.id.et_title, "学校");
		type(detail, R.id.et_name, "王老师");
		type(detail, R.id.et_address_detail, "1层");
		// save checks both the toast and that the editor closed; the list does not refresh by
		// itself, which is why pause, resume and a wait follow.
		save(detail, "保存成功");
		listC.pause().resume();
		Host.run(500);
		assertEquals(4, rows.getChildCount());
		assertEquals("北京市东城区王府井大街255号1层", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_address)).getText().toString());
		// This map is kept and checked again after the edit, so the edit has to update the same
		// map in the table; the check on the name below depends on that.
		Map<String, Object> record = CloudServer.find("addresses", "title", "学校");
		// The latitude comes from the picked place and is stored in a nested geoPoint map; it is
		// compared with a 1e-9 tolerance.
		assertEquals(39.9155, (Double) ((Map) record.get("geoPoint")).get("latitude"), 1e-9);

		rows.getChildAt(3).findViewById(R.id.action_edit).performClick();
		detail = (AddressDetailActivity) Host.follow();
		assertEquals("王老师", text(detail, R.id.et_name));
		type(detail, R.id.et_name, "李老师");
		save(detail, "保存成功");
		assertEquals("李老师", record.get("name"));

		listC.pause().resume();
		Host.run(500);
		rows.getChildAt(3).findViewById(R.id.action_edit).performClick();
		detail = (AddressDetailActivity) Host.follow();
		// On an existing address btn_negative deletes it; the toast and the closing of the editor
		// are checked after 500 ms.
		detail.findViewById(R.id.btn_negative).performClick();
		Host.run(500);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertNull(CloudServer.find("addresses", "title", "学校"));
		listC.pause().resume();
		Host.run(500);
		assertEquals(3, rows.getChildCount());

		// Row 2 of the three seeded rows is 朋友家; tapping a row body in select mode returns that
		// address with result code 1 and closes the list.
		rows.getChildAt(2).findViewById(R.id.btn_root).performClick();
		assertEquals(1, shadowOf(list).getResultCode());
		assertTrue(list.isFinishing());
		// The list's result is fed into main by hand; main then holds it as the current delivery
		// address and shows the selected marker.
		shadowOf(main).receiveResult(list.getIntent(), 1, shadowOf(list).getResultIntent());
		assertEquals("朋友家", App.userInfo.getCurDeliverAddress().getTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.action_address_selected).getVisibility());
	}

	/** J7: the user centre's address entry; add a place, fill and re-pick it in the row, save, delete. */
	@Test
	public void addressScreenAddsEditsSavesAndDeletes() {
		// This screen edits rows in place instead of opening a detail activity.
		AddressActivity screen = openAddressScreen(start("13800138000"));
		LinearLayout rows = screen.findViewById(R.id.list_address);
		assertEquals(3, rows.getChildCount());

		// Here add goes straight to the picker, and the picked place creates both a row and a
		// server record before any name is typed.
		screen.findViewById(R.id.action_add_address).performClick();
		pick(screen, "北京站");
		Host.run(300);
		assertEquals(4, rows.getChildCount());
		View row = rows.getChildAt(3);
		// The new row opens in edit mode, so its save action is visible.
		assertTrue(row.findViewById(R.id.action_save).isShown());
		assertEquals("北京市东城区毛家湾胡同甲13号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		Map<String, Object> record = CloudServer.find("addresses", "address", "北京市东城区毛家湾胡同甲13号");
		assertEquals("13800138000", record.get("phoneNumber"));

		// In this screen's rows et_name carries the title: the save below stores it as the
		// record's title.
		type(row, R.id.et_name, "车站");
		type(row, R.id.et_nick, "赵");
		type(row, R.id.et_address_detail, "南口");
		// Tapping the address text opens the picker again for this row; the new place replaces the
		// first one in the row and, after the save, in the record.
		row.findViewById(R.id.tv_address).performClick();
		assertEquals("北京市东城区东长安街16号", pick(screen, "博物馆"));
		assertEquals("北京市东城区东长安街16号", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		row.findViewById(R.id.action_save).performClick();
		Host.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("车站", record.get("title"));
		assertEquals("南口", record.get("detailAddress"));
		assertEquals("北京市东城区东长安街16号", record.get("address"));
		assertEquals(39.9113, (Double) ((Map) record.get("geoPoint")).get("latitude"), 1e-9);
		// After a save the row leaves edit mode and hides its save action.
		assertFalse(row.findViewById(R.id.action_save).isShown());

		// Delete can be reached only in edit mode, so edit is clicked first.
		row.findViewById(R.id.action_edit).performClick();
		row.findViewById(R.id.action_delete).performClick();
		Host.run(300);
		assertEquals(3, rows.getChildCount());
		// The rows and the user's cached list both drop back to three.
		assertEquals(3, App.userInfo.getAddressList().size());
		assertNull(CloudServer.find("addresses", "title", "车站"));
	}

	/** Saving refuses a missing name, a bad phone, no place (the picker left by back) and no detail. */
	@Test
	public void saveRefusesIncompleteInput() {
		MainActivity main = start("13800138000");
		ActivityController<AddressListActivity> listC = openList(main);
		listC.get().findViewById(R.id.action_add_address).performClick();
		AddressDetailActivity detail = (AddressDetailActivity) Host.follow();
		// The count is taken before any attempt, to show that none of the refused saves reached
		// the table.
		int records = CloudServer.table("addresses").size();

		// An empty name is refused first, with the error set on the field.
		detail.findViewById(R.id.action_save).performClick();
		assertNotNull(((EditText) detail.findViewById(R.id.et_name)).getError());
		type(detail, R.id.et_name, "王");
		// With a name present, a five-digit phone fails the phone check.
		type(detail, R.id.et_phone, "12345");
		detail.findViewById(R.id.action_save).performClick();
		assertNotNull(((EditText) detail.findViewById(R.id.et_phone)).getError());
		type(detail, R.id.et_phone, "13800138000");

		// A keyword without a place offers nothing; back returns no place.
		detail.findViewById(R.id.ll_address).performClick();
		LocationActivity location = (LocationActivity) Host.follow();
		// The wait covers the picker's start before typing; a keyword that matches no place leaves
		// zero suggestions.
		Host.run(1500);
		type(location, R.id.et_keyword, "火星基地");
		Host.run(300);
		assertEquals(0, ((ListView) location.findViewById(R.id.lv_suggestion)).getAdapter().getCount());
		location.findViewById(R.id.action_back).performClick();
		// Back's result goes to the editor the same way a confirmed pick would, so the save sees
		// no place.
		shadowOf(detail).receiveResult(location.getIntent(), shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		detail.findViewById(R.id.action_save).performClick();
		assertEquals("请先选择地点", ShadowToast.getTextOfLatestToast());

		detail.findViewById(R.id.ll_address).performClick();
		pick(detail, "北京饭店");
		// A place is now set but the detail text is empty, so the next check refuses the save.
		detail.findViewById(R.id.action_save).performClick();
		assertEquals("请输入具体位置", ShadowToast.getTextOfLatestToast());
		Host.run(300);
		// The refused saves neither close the screen nor add a record.
		assertFalse(detail.isFinishing());
		assertEquals(records, CloudServer.table("addresses").size());

		// The in-place row checks the phone before anything goes to the server.
		AddressActivity screen = openAddressScreen(main);
		// Row 2 in this screen is the same seeded 朋友家 address.
		View row = ((LinearLayout) screen.findViewById(R.id.list_address)).getChildAt(2);
		row.findViewById(R.id.action_edit).performClick();
		// A seven-digit phone is refused in the row: the field shows an error, the row stays in
		// edit mode and the stored phone keeps its old value.
		type(row, R.id.et_phone, "1380013");
		row.findViewById(R.id.action_save).performClick();
		Host.run(300);
		assertNotNull(((EditText) row.findViewById(R.id.et_phone)).getError());
		assertTrue(row.findViewById(R.id.action_save).isShown());
		assertEquals("13900139000", CloudServer.find("addresses", "title", "朋友家").get("phoneNumber"));
	}

	/**
	 * A user's list always holds 家 and 公司: made without a place, they open for editing instead of
	 * being selected, keep their title, offer no delete, and take a place in either screen.
	 */
	@Test
	public void defaultAddressesKeepTheirTitlesAndTakeAPlace() {
		// The second seeded account holds only the two default addresses, 家 at row 0 and 公司 at row
		// 1.
		MainActivity main = start("13900139000");
		ActivityController<AddressListActivity> listC = openList(main);
		LinearLayout rows = listC.get().findViewById(R.id.list_address);
		assertEquals(2, rows.getChildCount());

		// Row 0 has no place yet, so tapping it in select mode opens the editor instead of
		// returning it, and the list stays open.
		rows.getChildAt(0).findViewById(R.id.btn_root).performClick();
		assertFalse(listC.get().isFinishing());
		AddressDetailActivity detail = (AddressDetailActivity) Host.follow();
		assertEquals("家", text(detail, R.id.et_title));
		// For a default address the title field is disabled and delete is hidden.
		assertFalse(detail.findViewById(R.id.et_title).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_negative).getVisibility());
		type(detail, R.id.et_name, "孙");
		type(detail, R.id.et_address_detail, "5号楼");
		detail.findViewById(R.id.ll_address).performClick();
		pick(detail, "南锣鼓巷");
		save(detail, "保存成功");
		listC.pause().resume();
		Host.run(500);
		// Once it has a place, the home address is returned by a second tap in the address extra
		// instead of opening the editor.
		assertEquals("北京市东城区南锣鼓巷", App.userInfo.getCurHomeAddress().getAddress());
		rows.getChildAt(0).findViewById(R.id.btn_root).performClick();
		assertEquals("家", ((Address) shadowOf(listC.get()).getResultIntent().getSerializableExtra("address")).getTitle());

		AddressActivity screen = openAddressScreen(main);
		// Row 1 is 公司; its et_name holds the title, so disabling it keeps the title fixed.
		View row = ((LinearLayout) screen.findViewById(R.id.list_address)).getChildAt(1);
		row.findViewById(R.id.action_edit).performClick();
		assertFalse(row.findViewById(R.id.et_name).isEnabled());
		assertEquals(View.GONE, row.findViewById(R.id.action_delete).getVisibility());
		// The phone is filled in so that the row passes the phone check at save.
		type(row, R.id.et_phone, "13900139000");
		row.findViewById(R.id.tv_address).performClick();
		pick(screen, "北京站");
		row.findViewById(R.id.action_save).performClick();
		Host.run(300);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Found by the picked address, the record is still titled 公司 and now has a geoPoint.
		Map<String, Object> company = CloudServer.find("addresses", "address", "北京市东城区毛家湾胡同甲13号");
		assertEquals("公司", company.get("title"));
		assertNotNull(company.get("geoPoint"));
	}

	/** A refusal from the server shows its message and leaves the screen and the row as they were. */
	@Test
	public void serverRefusalKeepsTheScreen() {
		MainActivity main = start("13800138000");
		ActivityController<AddressListActivity> listC = openList(main);
		((LinearLayout) listC.get().findViewById(R.id.list_address)).getChildAt(2)
				.findViewById(R.id.action_edit).performClick();
		AddressDetailActivity detail = (AddressDetailActivity) Host.follow();
		// The record is removed from the table while the editor is open, so the save refers to a
		// row that no longer exists.
		List<Map<String, Object>> table = CloudServer.table("addresses");
		table.remove(CloudServer.find("addresses", "title", "朋友家"));
		detail.findViewById(R.id.action_save).performClick();
		Host.run(300);
		// The server's message becomes the toast, and the editor stays open.
		assertEquals("地址不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());

		AddressActivity screen = openAddressScreen(main);
		LinearLayout rows = screen.findViewById(R.id.list_address);
		rows.getChildAt(2).findViewById(R.id.action_edit).performClick();
		// Deleting the same missing record from the row screen shows the same message and leaves
		// three rows.
		rows.getChildAt(2).findViewById(R.id.action_delete).performClick();
		Host.run(300);
		assertEquals("地址不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows.getChildCount());
	}

	/** Logs in, opens the main screen and waits for its location fix and address list. */
	private static MainActivity start(String phone) {
		// Both seeded accounts use this password, and the log-in must succeed before the main
		// screen opens.
		assertTrue(Host.logIn(phone, "123456"));
		MainActivity main = Host.launch(MainActivity.class, null);
		// The 2000 ms wait covers the main screen's location fix and the loading of its address
		// list.
		Host.run(2000);
		return main;
	}

	/** The main screen's add button: the list in select mode, kept so that it can be resumed. */
	private static ActivityController<AddressListActivity> openList(MainActivity main) {
		main.findViewById(R.id.action_address_addition).performClick();
		// The started intent is rebuilt into a controller instead of going through Host.follow, so
		// that tests can pause and resume the list to reload it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, intent).setup();
		Host.run(500);
		return controller;
	}

	private static AddressActivity openAddressScreen(MainActivity main) {
		// This takes two steps: the manager button opens the user centre, and its address entry
		// opens AddressActivity.
		main.findViewById(R.id.action_manager).performClick();
		Host.follow().findViewById(R.id.action_address).performClick();
		return (AddressActivity) Host.follow();
	}

	/** In the picker the caller opened: search, take the first suggestion, confirm; gives the address. */
	private static String pick(Activity caller, String keyword) {
		// Must follow the click that started the picker, because it takes the most recently
		// started activity.
		LocationActivity location = (LocationActivity) Host.follow();
		Host.run(1500);
		type(location, R.id.et_keyword, keyword);
		Host.run(300);
		((ListView) location.findViewById(R.id.lv_suggestion)).performItemClick(null, 0, 0);
		Host.run(1500);
		location.findViewById(R.id.action_confirm).performClick();
		assertTrue(location.isFinishing());
		shadowOf(caller).receiveResult(location.getIntent(), shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		// Returns the address extra from the result the caller has just received.
		return shadowOf(location).getResultIntent().getStringExtra("address");
	}

	/**
	 * Waits 500 ms for the server, then requires the given toast and a closed editor, so it suits
	 * only saves that should succeed.
	 */
	private static void save(AddressDetailActivity detail, String toast) {
		detail.findViewById(R.id.action_save).performClick();
		Host.run(500);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Overload for in-place rows, which are views inside the screen rather than activities.
	 */
	private static void type(View view, int id, String text) {
		((EditText) view.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
