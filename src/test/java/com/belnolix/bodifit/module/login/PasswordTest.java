/*
 * Drives two password changes through the app under Robolectric against the stub backend, then
 * logs in to prove each one took effect. The forgotten-password test opens ForgetPasswordActivity
 * from the login screen, reads the type 2 e-mail code straight from BackendServer and saves a new
 * password. The home-menu test reaches the same screen already filled with the user's e-mail, and
 * the code field takes the old password. Both tests end with logsIn: first with the old password,
 * which must fail, then with the new one.
 */
package com.belnolix.bodifit.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.login.activity.ForgetPasswordActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.widget.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Forgot password (e-mail code type 2) and change password from the home menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordTest {

	/**
	 * True when the newest toast's text equals the string resource; with no toast shown it is
	 * false, since equals is called on the resource text.
	 */
	private static boolean toastIs(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
	}

	/** Logs in with the password; true when home opens, false when LoginActivity shows the wrong-password error. */
	private static boolean logsIn(AppHost host, String email, String password) {
		// Clears earlier toasts, so an err_209 toast left by a previous attempt can't end the wait
		// below at once.
		ShadowToast.reset();
		TestAccounts.typeLogin(host, email, password);
		host.click(R.id.login_activity_login_button);
		// Fails the test if, within 5 s, neither home opens nor the wrong-password toast appears;
		// the wrong password is tried first because a successful login leaves the login screen.
		assertTrue(host.waitFor(() -> !(host.current() instanceof LoginActivity) || toastIs(R.string.err_209), 5000));
		return !(host.current() instanceof LoginActivity);
	}

	@Test
	public void forgottenPasswordIsReplacedWithAnEmailCode() {
		TestAccounts.freshApp();
		TestAccounts.account("fay@mail.example", "oldpass1");
		AppHost host = new AppHost().launch();
		host.waitForScreen(LoginActivity.class, 3000).findViewById(R.id.login_activity_forget_password).performClick();
		host.waitForScreen(ForgetPasswordActivity.class, 3000);

		TestAccounts.type(host, R.id.reset_pw_activity_username, "nobody@mail.example");
		host.click(R.id.reset_pw_activity_get_identy_code);
		// An unknown address gets the http_error_109 toast, and the same screen is then reused for
		// the real account.
		assertTrue(host.waitFor(() -> toastIs(R.string.http_error_109), 5000));

		TestAccounts.type(host, R.id.reset_pw_activity_username, "fay@mail.example");
		host.click(R.id.reset_pw_activity_get_identy_code);
		TextView codeButton = host.view(R.id.reset_pw_activity_get_identy_code);
		// The button showing "59" means the request was accepted, so the stub now holds a code for
		// this address.
		assertTrue(host.waitFor(() -> "59".contentEquals(codeButton.getText()), 5000));
		TestAccounts.type(host, R.id.reset_pw_activity_input_identy_code, BackendServer.lastEmailCode("fay@mail.example", "2"));
		TestAccounts.type(host, R.id.reset_pw_activity_password, "newpass2");
		host.click(R.id.reset_pw_activity_save_button);
		host.waitForScreen(LoginActivity.class, 5000);
		assertTrue(!logsIn(host, "fay@mail.example", "oldpass1"));
		assertTrue(logsIn(host, "fay@mail.example", "newpass2"));
	}

	@Test
	public void passwordIsChangedFromTheHomeMenu() {
		AppHost host = TestAccounts.loggedIn("gus@mail.example", "oldpass1");
		Activity home = host.current();
		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_username);
		host.waitForScreen(ForgetPasswordActivity.class, 3000);
		// Opened from the menu, the screen is prefilled with the logged-in e-mail.
		assertEquals("gus@mail.example", ((EditTextLayout) host.view(R.id.reset_pw_activity_username)).getText());

		// On this path the code field takes the current password, and a wrong one must give the
		// http_error_209 toast.
		TestAccounts.type(host, R.id.reset_pw_activity_input_identy_code, "oldpass9");
		TestAccounts.type(host, R.id.reset_pw_activity_password, "newpass2");
		host.click(R.id.reset_pw_activity_save_button);
		assertTrue(host.waitFor(() -> toastIs(R.string.http_error_209), 5000));

		TestAccounts.type(host, R.id.reset_pw_activity_input_identy_code, "oldpass1");
		host.click(R.id.reset_pw_activity_save_button);
		// Saving returns to the login screen, where logsIn can run.
		host.waitForScreen(LoginActivity.class, 5000);
		// the old home closes with the change: logging in again leaves one home
		assertTrue(home.isDestroyed());
		assertTrue(!logsIn(host, "gus@mail.example", "oldpass1"));
		assertTrue(logsIn(host, "gus@mail.example", "newpass2"));
	}
}
