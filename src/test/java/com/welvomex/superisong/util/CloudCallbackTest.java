/*
 * Checks how CloudCallback screens a reply before its caller sees it. The caller records each
 * result or exception in heard. Each test either changes CloudServer's tables and calls a cloud
 * function, or hands CloudCallback an AVException directly. The latest toast shows which refusal
 * was given, and an empty heard shows that the reply went no further.
 */
package com.welvomex.superisong.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.welvomex.superisong.App;
import com.welvomex.superisong.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** CloudCallback's screening of every reply: statuses 9997 and 9025, and the SDK's error codes. */
@RunWith(RobolectricTestRunner.class)
public class CloudCallbackTest {

	private final List<Object> heard = new ArrayList<>();
	private final FunctionCallback<Object> caller = new FunctionCallback<Object>() {
		@Override
		public void done(Object object, AVException e) {
			// Keeps the exception when there is one, else the result.
			heard.add(e == null ? object : e);
		}
	};

	private void callAsTheDemoUser() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", "user0000000000000000001");
		// The call names a userId, which AccountFunctions.check needs before it looks at the
		// installation at all.
		CloudApi.callCloudFunction("verifyLoginUser", params, caller);
		Host.run(300);
	}

	@Test
	public void tooOldVersionAndUnknownInstallationStopBeforeTheCaller() {
		Host.run(300);
		String registered = App.installationId;
		// AccountFunctions.check refuses with 9997 a call whose numeric version param is below
		// this value.
		CloudServer.find("configs", "code", "minVersion").put("value", "2016040101");
		callAsTheDemoUser();
		assertEquals("当前版本太低了，请先升级", ShadowToast.getTextOfLatestToast());
		assertTrue(heard.isEmpty());

		// An installation the server doesn't know is saved again and its id kept.
		CloudServer.find("configs", "code", "minVersion").put("value", "2016030701");
		// This id has no installations row, and check answers 9025 to a localToken it can't find.
		App.installationId = "unknown";
		callAsTheDemoUser();
		assertEquals("网络连接中断，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(heard.isEmpty());
		assertEquals(registered, App.installationId);
		assertEquals(registered, App.appContext.getSharedPreferences("lastUser", 0).getString("installationId", null));
		// With the id restored, the call passes the checks and reaches the caller once.
		callAsTheDemoUser();
		assertEquals(1, heard.size());
	}

	@Test
	public void sdkErrorsAreToastedAndOthersReachTheCaller() {
		Host.run(300);
		assertTrue(Host.logIn("13800138000", "123456"));
		// codes and texts pair by position.
		int[] codes = {0, 1, 502, 107, 211};
		String[] texts = {"网络连接不畅，请保持网络畅通", "网络连接不畅，请稍后再试",
				"服务器维护中，请稍后再试", "服务器返回错误", "网络连接不畅，请重试"};
		for (int i = 0; i < codes.length; i++) {
			assertNotNull(AVUser.getCurrentUser());
			new CloudCallback(caller).done(null, new AVException(codes[i], "x"));
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
		}
		// 211 also ends the SDK's session.
		assertNull(AVUser.getCurrentUser());
		assertTrue(heard.isEmpty());
		// A code outside the five screened above goes to the caller as it is.
		AVException other = new AVException(142, "x");
		new CloudCallback(caller).done(null, other);
		assertEquals(other, heard.get(0));
	}
}
