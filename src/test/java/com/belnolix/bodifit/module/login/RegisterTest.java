/*
 * Registers a new e-mail account from RegisterActivity against the stub backend. Before each test,
 * setUp starts a fresh app and opens the register screen from the login screen. One test asks for
 * an e-mail code and reads it from BackendServer. It tries a wrong code first, then the right one,
 * and checks that the new user is stored and logged in. The other test shows that a malformed
 * address is refused before any request is sent.
 */
package com.belnolix.bodifit.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.login.activity.RegisterActivity;
import com.belnolix.bodifit.windows.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Register by e-mail from the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RegisterTest {

	/**
	 * Set by setUp, which leaves it on RegisterActivity for each test.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		TestAccounts.freshApp();
		host = new AppHost().launch();
		host.waitForScreen(LoginActivity.class, 3000);
		host.click(R.id.login_activity_want_register);
		host.waitForScreen(RegisterActivity.class, 3000);
	}

	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	@Test
	public void codeCountsDownWrongCodeIsRefusedRightCodeRegistersAndLogsIn() {
		String email = "bert@mail.example";
		TestAccounts.type(host, R.id.register_activity_username, email);
		host.click(R.id.register_activity_get_identy_code);
		TextView codeButton = host.view(R.id.register_activity_get_identy_code);
		// Waiting for "58" rather than the first value shows the countdown keeps going, and the
		// button must stay disabled while it runs.
		assertTrue(host.waitFor(() -> "58".contentEquals(codeButton.getText()), 5000));
		assertFalse(codeButton.isEnabled());
		// Type 1 is the code kind read back for registration.
		String code = BackendServer.lastEmailCode(email, "1");

		TestAccounts.type(host, R.id.register_activity_password, "pass123");
		// Any code unlike the real one will do: "111111" is used only when the real code is
		// "000000".
		TestAccounts.type(host, R.id.register_activity_input_identy_code, code.equals("000000") ? "111111" : "000000");
		host.click(R.id.register_activity_register_button);
		assertTrue(host.waitFor(() -> text(R.string.http_error_120).equals(ShadowToast.getTextOfLatestToast()), 5000));
		// userIdOf gives 0 here, so the refused attempt created no user.
		assertEquals(0, BackendServer.userIdOf(email));

		TestAccounts.type(host, R.id.register_activity_input_identy_code, code);
		host.click(R.id.register_activity_register_button);
		// Lands on SettingUnitActivity, and the LoginActivity under it doesn't open home on top.
		assertTrue(host.waitFor(() -> host.opened.contains(SettingUnitActivity.class)
				&& UserInfoManager.getInstance().getUserInfoResponse() != null, 5000));
		// A one-second pause with a condition that never holds, so a home screen opened late would
		// be on top by the check below.
		host.waitFor(() -> false, 1000);
		assertEquals(SettingUnitActivity.class, host.current().getClass());
		assertTrue(BackendServer.userIdOf(email) > 0);
		assertEquals(BackendServer.userIdOf(email), UserInfoManager.getInstance().getUserID());
	}

	@Test
	public void malformedEmailAsksForNoCode() {
		// Counts emailCode requests so the check below proves the refusal happened inside the app.
		int before = BackendServer.requestCount("userbase/emailCode");
		TestAccounts.type(host, R.id.register_activity_username, "bert@mail");
		host.click(R.id.register_activity_get_identy_code);
		assertEquals(text(R.string.login_email_format_error), ShadowToast.getTextOfLatestToast());
		assertEquals(before, BackendServer.requestCount("userbase/emailCode"));
	}
}
