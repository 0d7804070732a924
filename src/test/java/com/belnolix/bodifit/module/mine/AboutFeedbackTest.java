/*
 * Goes from the home menu through About to the feedback screen and sends a message to the stub
 * backend. The submit button follows the text field: it is disabled for empty text and enabled
 * once anything is typed. A counter shows the length against a 500 limit. After a category is
 * chosen and the message is sent, the screen returns to About and the backend holds exactly that
 * one text.
 */
package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.mine.activity.AboutUsActivity;
import com.belnolix.bodifit.module.mine.activity.FacebackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubserver.BackendServer;

/** About leads to feedback, which is sent to the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutFeedbackTest {

	@Test
	public void feedbackFromAboutIsSentAndEmptyTextIsRefused() {
		AppHost host = TestAccounts.loggedIn("finn@about.example", "secret12");
		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_about_us);
		host.waitForScreen(AboutUsActivity.class, 5000);
		host.click(R.id.mine_about_us_feedback);
		host.waitForScreen(FacebackActivity.class, 5000);

		int submit = R.id.mine_faceback_submit_button;
		assertFalse(host.view(submit).isEnabled());
		TestAccounts.type(host, R.id.mine_faceback_content, "x");
		assertTrue(host.view(submit).isEnabled());
		TestAccounts.type(host, R.id.mine_faceback_content, "");
		assertFalse(host.view(submit).isEnabled());

		TestAccounts.type(host, R.id.mine_faceback_content, "Charts are great");
		// "Charts are great" is 16 characters: 6, a space, 3, a space and 5.
		assertEquals("16/500 characters", ((TextView) host.view(R.id.mine_faceback_text_numbers)).getText().toString());
		// A features category is chosen before sending.
		host.click(R.id.mine_faceback_activity_layout_features);
		host.click(submit);
		host.waitForScreen(AboutUsActivity.class, 5000);
		// singletonList means exactly one feedback reached the backend, with the typed text.
		assertEquals(Collections.singletonList("Charts are great"), BackendServer.feedbackTexts());
	}
}
