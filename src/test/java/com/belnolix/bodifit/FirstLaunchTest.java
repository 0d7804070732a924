/*
 * Drives the app from a cold launch through AppHost and checks the first-entry flag that
 * DataStorageUtils stores. On the first launch the terms page shows. Agreeing and continuing
 * reaches login and stores the flag as false, so a later launch opens login directly. Backing out
 * of the terms leaves no screen, keeps the flag true and shows the terms again on the next launch.
 */
package com.belnolix.bodifit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.mine.activity.ServiceArticleActivity;
import com.utils.DataStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's start — terms on the first launch, login afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstLaunchTest {

	/**
	 * Reads the stored flag from the Robolectric application; while it is true, a launch opens the
	 * terms page first.
	 */
	private static boolean firstEntry() {
		return DataStorageUtils.getFirstEntryData(RuntimeEnvironment.getApplication());
	}

	@Test
	public void agreeingToTheTermsLeadsToLoginAndLaterLaunchesSkipThem() {
		AppHost host = new AppHost().launch();
		host.waitForScreen(ServiceArticleActivity.class, 3000);
		WebView web = host.view(R.id.service_article_webview);
		// The terms page loads one bundled asset, Chinese or English, and the pattern accepts only
		// those two names.
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("file:///android_asset/html/legal_provision_(zh|en)\\.html"));
		assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
		// Hands an outside web link to the page's WebViewClient, then checks that the WebView's
		// last load is still a bundled asset.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/");
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/html/"));
		assertTrue(host.view(R.id.service_article_layout_clear).isEnabled());
		// The continue button starts enabled and this first switch click disables it. The next
		// line clicks the switch again to re-enable it, then clicks continue.
		host.click(R.id.agree_sw);
		assertFalse(host.view(R.id.service_article_layout_clear).isEnabled());
		host.click(R.id.agree_sw).click(R.id.service_article_layout_clear);

		host.waitForScreen(LoginActivity.class, 3000);
		assertNotNull(host.view(R.id.login_activity_username));
		assertNotNull(host.view(R.id.login_activity_password));
		assertNotNull(host.view(R.id.login_activity_login_button));
		assertFalse(firstEntry());

		// A second launch in the same test goes straight to login, because the flag was stored as
		// false.
		AppHost later = new AppHost().launch();
		later.waitForScreen(LoginActivity.class, 3000);
	}

	@Test
	public void backingOutOfTheTermsEndsTheFlowAndKeepsThemForNextTime() {
		AppHost host = new AppHost().launch();
		host.waitForScreen(ServiceArticleActivity.class, 3000);
		host.back();
		// After back, no screen is in front; describe() gives the failure message.
		assertNull(host.describe(), host.current());
		assertTrue(firstEntry());
		assertEquals(ServiceArticleActivity.class, new AppHost().launch().current().getClass());
	}
}
