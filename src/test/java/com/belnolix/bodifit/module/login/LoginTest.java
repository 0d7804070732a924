/*
 * Tests e-mail login from the launch screen against a stub server. It covers input refused on the
 * device, a wrong password refused by the server, and the full chain that fills UserInfoManager
 * and stores the user id and the phone's device id. It also covers a bound scale that is kept, the
 * route to unit setup for an unfinished profile, and logout refilling the login fields.
 */
package com.belnolix.bodifit.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.utils.ScaleSPUtils;
import com.belnolix.bodifit.widget.EditTextLayout;
import com.belnolix.bodifit.windows.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Log in by e-mail (the whole loginSuccess chain), log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

	/**
	 * Resolves a string resource, so toasts are compared with the app's own texts.
	 */
	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void logsInThroughTheWholeChainAfterRefusingBadInput() {
		TestAccounts.freshApp();
		// The device id given to the telephony shadow must later appear on the server as
		// phoneDeviceId.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("356938035643809");
		int userId = TestAccounts.account("carl@mail.example", "pass123");
		AppHost host = new AppHost().launch();

		// An empty e-mail keeps the login button disabled.
		TestAccounts.typeLogin(host, "", "pass123");
		assertFalse(host.view(R.id.login_activity_login_button).isEnabled());
		// Login requests are counted before, to prove the malformed address below never reaches
		// the server.
		int before = BackendServer.requestCount("userbase/login");
		TestAccounts.typeLogin(host, "carl@mail", "pass123");
		host.click(R.id.login_activity_login_button);
		// The address is refused on the device with err_203.
		assertEquals(text(R.string.err_203), ShadowToast.getTextOfLatestToast());
		assertEquals(before, BackendServer.requestCount("userbase/login"));

		// A wrong password does reach the server, and its answer is shown as err_209.
		TestAccounts.typeLogin(host, "carl@mail.example", "pass124");
		host.click(R.id.login_activity_login_button);
		assertTrue(host.waitFor(() -> text(R.string.err_209).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The screen stays on login after the refusal.
		host.waitForScreen(LoginActivity.class, 10);

		TestAccounts.logIn(host, "carl@mail.example", "pass123");
		UserInfoManager users = UserInfoManager.getInstance();
		// Waits for all three parts of the login chain: user info, weigh reminders and device
		// names.
		assertTrue(host.waitFor(() -> users.getUserInfoResponse() != null && users.getWeighRemindArrayList() != null
				&& users.getDeviceNameList() != null, 5000));
		assertEquals(userId, ScaleSPUtils.getInstance().getUserId());
		assertEquals("356938035643809", TestAccounts.post("userbase/userinfo", "userId", "" + userId)
				.get("phoneDeviceId").getAsString());
		// The stub account answers with 3 reminders and 2 device names.
		assertEquals(3, users.getWeighRemindArrayList().size());
		assertEquals(2, users.getDeviceNameList().size());
	}

	/** A phone whose IMEI cannot be read keeps the broadcast scale that the account has bound. */
	@Test
	public void unreadableImeiKeepsTheBoundBroadcastScale() {
		// No device id is set on the telephony shadow here, unlike the test above.
		TestAccounts.freshApp();
		int userId = TestAccounts.account("ivan@mail.example", "pass123");
		TestAccounts.post("userbase/modifyUser", "userId", "" + userId, "phoneDeviceId", "356938035643809",
				"scalesMacAddress", "80203C8:FD:19:0A:0B:0C", "deviceType", "80203", "chengType", "xinhai");
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "ivan@mail.example", "pass123");
		UserInfoManager users = UserInfoManager.getInstance();
		assertTrue(host.waitFor(() -> users.getUserInfoResponse() != null && users.getWeighRemindArrayList() != null, 5000));
		// The scale address bound on the server survives the login unchanged.
		assertEquals("80203C8:FD:19:0A:0B:0C", TestAccounts.post("userbase/userinfo", "userId", "" + userId)
				.get("scalesMacAddress").getAsString());
	}

	@Test
	public void incompleteProfileLeadsToSettingUnit() {
		TestAccounts.freshApp();
		// An account registered without a profile is routed to unit setup after login.
		TestAccounts.register("dora@mail.example", "pass456");
		AppHost host = new AppHost().launch();
		TestAccounts.typeLogin(host, "dora@mail.example", "pass456");
		host.click(R.id.login_activity_login_button);
		host.waitForScreen(SettingUnitActivity.class, 5000);
	}

	@Test
	public void logoutReturnsToLoginWithTheSavedEmail() {
		AppHost host = TestAccounts.loggedIn("erik@mail.example", "pass789");
		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_logout);
		host.waitForScreen(LoginActivity.class, 3000);
		// After logout both fields are refilled with the saved e-mail and password, and login is
		// enabled.
		assertEquals("erik@mail.example", ((EditTextLayout) host.view(R.id.login_activity_username)).getText());
		assertEquals("pass789", ((EditTextLayout) host.view(R.id.login_activity_password)).getText());
		assertTrue(host.view(R.id.login_activity_login_button).isEnabled());
	}
}
