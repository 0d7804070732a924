package com.belnolix.bodifit.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.MainActivity;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.bodifit.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import stubserver.BackendServer;

/** Third-party login through JJShareSDKManager and the ShareSDK stand-in; WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThirdLoginTest {

	/**
	 * Registers a package with Robolectric's package manager, so the app sees that client as
	 * installed.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void weChatUserLogsInThroughThePlatform() {
		TestAccounts.freshApp();
		// The SIM country and packages are set before launch, so the login screen is built with
		// them.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimCountryIso("de");
		install("com.tencent.mm");
		install("com.facebook.katana");
		// WeChat gets an id, token, nickname and gender, while Facebook gets all nulls, which is
		// the no-account case the next step relies on.
		ShareSDK.signInAs(Wechat.NAME, "wx-hana", "wx-token-1", "Hana", "f", null);
		ShareSDK.signInAs(cn.sharesdk.facebook.Facebook.NAME, null, null, null, null, null);
		AppHost host = new AppHost().launch();
		host.waitForScreen(LoginActivity.class, 3000);
		assertEquals(View.VISIBLE, host.view(R.id.login_activity_third_party_login_1).getVisibility());
		// With this setup the first third-party slot is visible and the Twitch button is disabled.
		assertFalse(host.view(R.id.login_activity_third_party_login_twitch).isEnabled());

		// No Facebook account is signed in on this phone: the sign-in fails and nothing is sent.
		int before = BackendServer.requestCount("userbase/thirdLogin");
		host.click(R.id.login_activity_third_party_login_facebook);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.third_login_fail),
				ShadowToast.getTextOfLatestToast());
		// An unchanged thirdLogin count proves the failure stopped in the app.
		assertEquals(before, BackendServer.requestCount("userbase/thirdLogin"));

		// A new WeChat user: the account is made with the platform's profile, which is not complete yet.
		host.click(R.id.login_activity_third_party_login_wechat);
		// A new account opens SettingUnitActivity rather than home, because its profile is not
		// complete yet.
		host.waitForScreen(SettingUnitActivity.class, 5000);
		int userId = UserInfoManager.getInstance().getUserID();
		JsonObject info = TestAccounts.post("userbase/userinfo", "userId", "" + userId);
		assertEquals("Hana", info.get("nickname").getAsString());
		// The backend record keeps the WeChat nickname, with the fromType 1 and sex 0 this test
		// expects.
		assertEquals(1, info.get("fromType").getAsInt());
		assertEquals(0, info.get("sex").getAsInt());

		// The same WeChat user later, with the profile complete: the same account, home opens.
		TestAccounts.post("userbase/modifyUser", "userId", "" + userId, "birthday", "1991-02-03", "height", "168");
		// A second AppHost launches the app again while the SDK sign-in is still in place.
		AppHost again = new AppHost().launch();
		again.waitForScreen(LoginActivity.class, 3000);
		again.click(R.id.login_activity_third_party_login_wechat);
		again.waitForScreen(New_HomeActivity.class, 5000);
		// The same user id shows the WeChat identity is mapped back to the first account.
		assertEquals(userId, UserInfoManager.getInstance().getUserID());
	}

	@Test
	public void weChatEntryHandlesItsTwoCallbacks() {
		// A show-message request carries its text in the extra info, and the activity shows it as
		// a toast and finishes at once.
		Intent show = new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_SHOW_MESSAGE)
				.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "hello from WeChat");
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, show).setup().get().isFinishing());
		assertEquals("hello from WeChat", ShadowToast.getTextOfLatestToast());

		Intent get = new Intent().putExtra(WechatHandlerActivity.EXTRA_REQUEST, WechatHandlerActivity.REQUEST_GET_MESSAGE);
		Robolectric.buildActivity(WXEntryActivity.class, get).setup();
		// A get-message request starts MainActivity instead, which the application's next started
		// activity records.
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
	}
}
