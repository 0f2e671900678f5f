/*
 * Exercises log-in, registration, password reset, password change and phone change through the
 * real activities under Robolectric. It checks toasts, field errors, finishing state and the
 * records that CloudServer.find returns. Each test reaches a screen through Host.launch, or by a
 * click in the user centre followed by Host.follow, and after each click advances the clock with
 * Host.run. Static App state outlives one test, so start and stop reset it around every test. The
 * assertions treat 13800138000 with password 123456 as a normal user, 13800138001 as disabled,
 * 13811110001 as a shop account and 13900139000 as already registered.
 */
package com.welvomex.superisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welvomex.superisong.activity.CenterActivity;
import com.welvomex.superisong.activity.ErrorActivity;
import com.welvomex.superisong.activity.LoginActivity;
import com.welvomex.superisong.activity.LogonActivity;
import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.activity.ReloginTipActivity;
import com.welvomex.superisong.activity.ResetActivity;
import com.welvomex.superisong.activity.ResetPasswordActivity;
import com.welvomex.superisong.activity.ResetPhoneActivity;
import com.welvomex.superisong.dialog.InfoDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cloudserver.CloudServer;

/** J9–J13: log in and the re-login tip, register, forgot password, change password, change phone; their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void start() {
		// The countdown and the sync flag live in statics that outlast one test's app.
		App.codeCountdown = 0;
		// Advances 300 ms before the test acts, the same step that click takes after each press.
		Host.run(300);
	}

	@After
	public void stop() {
		// Restores the flag that unsyncedInstallationOpensTheErrorScreenWithoutACall clears, so
		// the next test's cloud calls go out again.
		App.installationSynced = true;
		Host.settle();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void click(Activity activity, int id) {
		// performClick runs the listener right away. The 300 ms run that follows lets the cloud
		// reply, the toast and any finish take place before the asserts.
		activity.findViewById(id).performClick();
		Host.run(300);
	}

	private static CharSequence error(Activity activity, int id) {
		// Returns the text given to setError, or null when the field has no error.
		return ((TextView) activity.findViewById(id)).getError();
	}

	private static String toast() {
		// Only the latest toast can be read, so each check has to follow the click that showed it.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String smsCode(String phone) {
		// Reads the code the server stored for the phone, so a test can type the real code. find
		// returns null for an unknown key (as user relies on), so this throws when no code was
		// sent.
		return (String) CloudServer.find("smsCodes", "mobilePhone", phone).get("code");
	}

	private static Map<String, Object> user(String phone) {
		// Returns null when no such user exists; registerRefusesEmptyFieldsBadPhonesAndWrongCodes
		// relies on this.
		return CloudServer.find("users", "username", phone);
	}

	/** Opens a screen from the user centre's entry. */
	private static Activity fromCentre(int entry) {
		CenterActivity center = Host.launch(CenterActivity.class, null);
		click(center, entry);
		// Returns the activity that the entry click started.
		return Host.follow();
	}

	private static LoginActivity login() {
		return (LoginActivity) fromCentre(R.id.action_login);
	}

	@Test
	public void logInFromTheUserCentre() {
		LoginActivity login = login();
		type(login, R.id.et_phone, "13800138000");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.action_login);
		assertTrue(login.isFinishing());
		assertEquals("登录成功", toast());
		assertTrue(App.userInfo.isLogin());
		// A log-in writes this device's installationId onto the user record;
		// anotherDeviceBringsTheReloginTip then overwrites it to act as a second device.
		assertEquals(App.installationId, user("13800138000").get("installationId"));
	}

	@Test
	public void logInRefusesEmptyFieldsWrongPasswordsAndShopAccounts() {
		LoginActivity login = login();
		// The checks run in order: an empty phone first, then an empty password, then a wrong
		// password, then a shop account.
		click(login, R.id.action_login);
		assertEquals("不能为空", error(login, R.id.et_phone));
		type(login, R.id.et_phone, "13800138000");
		click(login, R.id.action_login);
		assertEquals("不能为空", error(login, R.id.et_pwd));
		type(login, R.id.et_pwd, "654321");
		click(login, R.id.action_login);
		assertEquals("账号或密码错误", toast());
		type(login, R.id.et_phone, "13811110001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.action_login);
		// A correct password on a shop account is still refused.
		assertEquals("商家或店员账号不能登录", toast());
		assertFalse(login.isFinishing());
		assertFalse(App.userInfo.isLogin());
		// The refused session is ended, so the next start (the main screen's check) stays logged out.
		App.userInfo.checkLogin();
		assertFalse(App.userInfo.isLogin());
	}

	@Test
	public void disabledAccountGetsTheDialogAndStaysLoggedOut() {
		LoginActivity login = login();
		type(login, R.id.et_phone, "13800138001");
		type(login, R.id.et_pwd, "123456");
		click(login, R.id.action_login);
		// A disabled account gets an InfoDialog instead of a toast.
		assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
		assertEquals("账号已被禁用，请联系客服。",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tips)).getText().toString());
		assertFalse(App.userInfo.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void anotherDeviceBringsTheReloginTip() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Map<String, Object> demo = user("13800138000");
		// A fresh installation id on the server makes this device look like the other one, so the
		// password change below is refused and the relogin tip opens.
		demo.put("installationId", cloudserver.AccountFunctions.registerInstallation(null));
		Activity password = fromCentre(R.id.action_password);
		type(password, R.id.et_pwd_old, "123456");
		type(password, R.id.et_pwd_new, "abcdef");
		type(password, R.id.et_pwd_new_re, "abcdef");
		click(password, R.id.action_reset);
		Activity tip = Host.follow();
		assertTrue(tip instanceof ReloginTipActivity);
		assertEquals("您的账号已在其他设备登录", ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
		// The refused change left the stored password as it was.
		assertEquals("123456", demo.get("password"));

		// Confirm takes the account back to this device.
		click(tip, R.id.action_confirm);
		assertTrue(tip.isFinishing());
		// Confirm writes this device's id back onto the user.
		assertEquals(App.installationId, demo.get("installationId"));
		assertTrue(Host.follow() instanceof MainActivity);

		// Negative logs out and goes to the log-in screen.
		tip = Host.launch(ReloginTipActivity.class, null);
		click(tip, R.id.action_negative);
		assertFalse(App.userInfo.isLogin());
		// Logging out clears the AVUser session as well as App.userInfo.
		assertNull(com.avos.avoscloud.AVUser.getCurrentUser());
		assertTrue(Host.follow() instanceof LoginActivity);
	}

	@Test
	public void registerWithSmsCodeAndScannedInviter() {
		LoginActivity login = login();
		click(login, R.id.action_goto_logon);
		// Keeps the started intent so that receiveResult at the end can answer it.
		Intent logonIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		LogonActivity logon = (LogonActivity) Host.follow();
		type(logon, R.id.et_phone, "13600136000");
		click(logon, R.id.action_get_code);
		Host.run(1000);
		// While a code is pending, the button is disabled and its label counts down in seconds.
		assertEquals("89秒", ((TextView) logon.findViewById(R.id.action_get_code)).getText().toString());
		assertFalse(logon.findViewById(R.id.action_get_code).isEnabled());

		click(logon, R.id.action_scan);
		Intent scanIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		Activity scan = Host.follow();
		// The scan screen's first content child is a form: child 0 is the code field and child 1
		// the button that returns the code.
		ViewGroup form = (ViewGroup) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("INV001");
		form.getChildAt(1).performClick();
		// Robolectric does not pass results between activities by itself, so the scan result is
		// handed to the logon screen here.
		shadowOf(logon).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		assertEquals("INV001", ((TextView) logon.findViewById(R.id.et_inviter)).getText().toString());

		type(logon, R.id.et_code, smsCode("13600136000"));
		type(logon, R.id.et_pwd, "secret1");
		click(logon, R.id.action_logon);
		// An extra 300 ms lets the work that follows registration finish before the toast is read.
		Host.run(300);
		assertEquals("注册成功", toast());
		// Result code 1 is what makes LoginActivity finish, as replayed at the end of the test.
		assertEquals(1, shadowOf(logon).getResultCode());
		assertTrue(logon.isFinishing());
		assertTrue(App.userInfo.isLogin());
		assertEquals("13600136000", App.userInfo.getUsername());
		// The scanned code is stored as inviteCode on the new user.
		assertEquals("INV001", user("13600136000").get("inviteCode"));
		shadowOf(login).receiveResult(logonIntent, 1, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesEmptyFieldsBadPhonesAndWrongCodes() {
		LogonActivity logon = Host.launch(LogonActivity.class, null);
		click(logon, R.id.action_logon);
		assertEquals("不能为空", error(logon, R.id.et_phone));
		type(logon, R.id.et_phone, "13600136000");
		click(logon, R.id.action_logon);
		assertEquals("不能为空", error(logon, R.id.et_code));
		type(logon, R.id.et_code, "000000");
		click(logon, R.id.action_logon);
		assertEquals("不能为空", error(logon, R.id.et_pwd));
		type(logon, R.id.et_pwd, "secret1");
		click(logon, R.id.action_logon);
		assertEquals("验证码错误", toast());
		// A wrong code creates no user.
		assertNull(user("13600136000"));

		type(logon, R.id.et_phone, "1234");
		click(logon, R.id.action_get_code);
		assertEquals("请输入正确的手机号码", error(logon, R.id.et_phone));
		// A phone that fails the format check starts no countdown, so the button stays enabled.
		assertTrue(logon.findViewById(R.id.action_get_code).isEnabled());
		// A phone that has an account gets no code, and the countdown ends.
		type(logon, R.id.et_phone, "13900139000");
		click(logon, R.id.action_get_code);
		assertEquals("该手机号已注册", toast());
		// 2500 ms is enough for the button to be enabled again after the refusal.
		Host.run(2500);
		assertTrue(logon.findViewById(R.id.action_get_code).isEnabled());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		LoginActivity login = login();
		click(login, R.id.action_goto_reset);
		Activity reset = Host.follow();
		assertTrue(reset instanceof ResetActivity);
		type(reset, R.id.et_phone, "13800138000");
		click(reset, R.id.action_get_code);
		type(reset, R.id.et_code, smsCode("13800138000"));
		type(reset, R.id.et_pwd, "newpass");
		click(reset, R.id.action_reset);
		assertEquals("重置密码成功，可以用新密码登录了。", toast());
		assertTrue(reset.isFinishing());
		assertTrue(Host.logIn("13800138000", "newpass"));
	}

	@Test
	public void resetRefusesEmptyFieldsBadPhonesAndWrongCodes() {
		ResetActivity reset = Host.launch(ResetActivity.class, null);
		click(reset, R.id.action_reset);
		assertEquals("不能为空", error(reset, R.id.et_phone));
		type(reset, R.id.et_phone, "13800138000");
		click(reset, R.id.action_reset);
		assertEquals("不能为空", error(reset, R.id.et_code));
		type(reset, R.id.et_code, "000000");
		click(reset, R.id.action_reset);
		assertEquals("不能为空", error(reset, R.id.et_pwd));
		type(reset, R.id.et_pwd, "newpass");
		click(reset, R.id.action_reset);
		assertEquals("验证码错误", toast());
		// The "+86 " prefix fails the 11-digit check even though the code and password are filled
		// in, so the phone format is checked before the code.
		type(reset, R.id.et_phone, "+86 13800138000");
		click(reset, R.id.action_reset);
		assertEquals("请输入正确的手机号码", error(reset, R.id.et_phone));
		// None of the refusals changed the stored password.
		assertEquals("123456", user("13800138000").get("password"));

		type(reset, R.id.et_phone, "13600136000");
		click(reset, R.id.action_get_code);
		// The reset screen refuses to send a code to a phone that has no account.
		assertEquals("该手机号未注册", toast());
	}

	@Test
	public void countdownGoesOnAtOneASecondWhenTheResetScreenIsReopened() {
		ActivityController<ResetActivity> first = Robolectric.buildActivity(ResetActivity.class).setup();
		type(first.get(), R.id.et_phone, "13800138000");
		click(first.get(), R.id.action_get_code);
		// Destroying the first screen leaves only App.codeCountdown to carry the countdown.
		first.pause().stop().destroy();
		ResetActivity again = Robolectric.buildActivity(ResetActivity.class).setup().get();
		int count = App.codeCountdown;
		Host.run(3000);
		// A 3000 ms run takes exactly 3 off the countdown: one tick a second, with no double timer
		// from the reopened screen.
		assertEquals(count - 3, App.codeCountdown);
		assertEquals((count - 3) + "秒", ((TextView) again.findViewById(R.id.action_get_code)).getText().toString());
	}

	@Test
	public void changePasswordFromTheUserCentre() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Activity password = fromCentre(R.id.action_password);
		assertTrue(password instanceof ResetPasswordActivity);
		type(password, R.id.et_pwd_old, "123456");
		type(password, R.id.et_pwd_new, "abcdef");
		type(password, R.id.et_pwd_new_re, "abcdef");
		click(password, R.id.action_reset);
		assertEquals("密码修改成功", toast());
		assertTrue(password.isFinishing());
		assertTrue(Host.logIn("13800138000", "abcdef"));
	}

	@Test
	public void changePasswordRefusesEmptyMismatchedUnchangedAndWrongOld() {
		assertTrue(Host.logIn("13800138000", "123456"));
		ResetPasswordActivity password = Host.launch(ResetPasswordActivity.class, null);
		click(password, R.id.action_reset);
		// The local checks run in order: old password, new password, confirmation, mismatch, and
		// new equal to old.
		assertEquals("旧密码不能为空", toast());
		type(password, R.id.et_pwd_old, "123456");
		click(password, R.id.action_reset);
		assertEquals("新密码不能为空", toast());
		type(password, R.id.et_pwd_new, "abcdef");
		click(password, R.id.action_reset);
		assertEquals("确认新密码不能为空", toast());
		type(password, R.id.et_pwd_new_re, "abcdeg");
		click(password, R.id.action_reset);
		assertEquals("确认密码不一致", toast());
		type(password, R.id.et_pwd_new, "123456");
		type(password, R.id.et_pwd_new_re, "123456");
		click(password, R.id.action_reset);
		assertEquals("新密码不能与原密码相同", toast());
		// A wrong old password is caught only after all the local checks have passed.
		type(password, R.id.et_pwd_old, "654321");
		click(password, R.id.action_reset);
		assertEquals("原密码错误", toast());
		assertFalse(password.isFinishing());
		assertEquals("123456", user("13800138000").get("password"));
	}

	@Test
	public void changePhoneFromTheUserCentre() {
		assertTrue(Host.logIn("13800138000", "123456"));
		Activity phone = fromCentre(R.id.action_phone);
		assertTrue(phone instanceof ResetPhoneActivity);
		ViewFlipper pages = (ViewFlipper) phone.findViewById(R.id.vf_page);
		type(phone, R.id.et_pwd_old, "654321");
		click(phone, R.id.action_confirm);
		// The password is checked on the first page before the phone page is shown.
		assertEquals("密码不正确", error(phone, R.id.et_pwd_old));
		type(phone, R.id.et_pwd_old, "123456");
		click(phone, R.id.action_confirm);
		// Page 1 is the new-phone form.
		assertEquals(1, pages.getDisplayedChild());

		type(phone, R.id.et_phone, "13600136000");
		click(phone, R.id.action_get_code);
		type(phone, R.id.et_code, "000000");
		type(phone, R.id.et_pwd, "newpass");
		click(phone, R.id.action_reset);
		assertEquals("验证码错误", toast());
		type(phone, R.id.et_code, smsCode("13600136000"));
		click(phone, R.id.action_reset);
		assertTrue(phone.isFinishing());
		// A changed phone ends the session, so the user must log in again with the new number.
		assertFalse(App.userInfo.isLogin());
		assertTrue(Host.logIn("13600136000", "newpass"));
		// The objectId is unchanged, so the same account was kept and only its phone changed.
		assertEquals("user0000000000000000001", App.userInfo.getObjectId());
	}

	@Test
	public void unsyncedInstallationOpensTheErrorScreenWithoutACall() {
		assertTrue(Host.logIn("13800138000", "123456"));
		// With the flag false, the action opens ErrorActivity without making the call; the
		// unchanged password at the end shows that no call was made.
		App.installationSynced = false;
		ResetPasswordActivity password = Host.launch(ResetPasswordActivity.class, null);
		type(password, R.id.et_pwd_old, "123456");
		type(password, R.id.et_pwd_new, "abcdef");
		type(password, R.id.et_pwd_new_re, "abcdef");
		click(password, R.id.action_reset);
		assertTrue(Host.follow() instanceof ErrorActivity);
		assertEquals("123456", user("13800138000").get("password"));
	}
}
