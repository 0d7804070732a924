/*
 * Checks the language screen reached from the home menu: each choice is saved and home is rebuilt
 * in that locale. choose makes the menu taps, picks a list row, saves, and returns the new home
 * activity for the tests to inspect. One test goes through all five rows. Another shows home's
 * periodic refresh still works after a restart, and a third reads a translated button text.
 */
package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.mine.activity.MultiLanguageActivity;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.DataStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import stubserver.BackendServer;

/** The language, chosen from the home menu, restarts home in that locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LanguageTest {

	/** Home menu → language → the row → save; returns the restarted home. */
	private static Activity choose(AppHost host, int row) {
		// Opens the menu and then the language item in one chained call.
		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_multi_language);
		host.waitForScreen(MultiLanguageActivity.class, 5000);
		ListView list = host.view(R.id.multi_language_activity_listview);
		// performItemClick with no view, and with the row as both position and id, is how a row is
		// tapped here.
		list.performItemClick(null, row, row);
		// The title's right button saves the choice, which restarts home.
		host.click(R.id.title_right_btn);
		return host.waitForScreen(New_HomeActivity.class, 5000);
	}

	@Test
	public void eachChoiceIsSavedAndHomeRestartsInThatLocale() {
		AppHost host = TestAccounts.loggedIn("lena@lang.example", "secret12");
		// Rows: follow system, 简体中文, English, Deutsch, Français.
		int[] rows = {3, 4, 1, 2, 0};
		// The locales line up with the rows by index: row 3 gives German, and row 0, follow
		// system, gives GlobalFunction.systemLocale.
		Locale[] locales = {Locale.GERMAN, Locale.FRENCH, Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH,
				GlobalFunction.systemLocale};
		for (int i = 0; i < rows.length; i++) {
			Activity home = host.current();
			Activity restarted = choose(host, rows[i]);
			// A different instance proves home was restarted, not only refreshed.
			assertNotSame(home, restarted);
			// The stored app_language_index equals the chosen row.
			assertEquals(rows[i], (int) DataStorageUtils.readInteger("app_language_index"));
			assertEquals(locales[i], restarted.getResources().getConfiguration().getLocales().get(0));
		}
	}

	/** The restarted home keeps the presenter's 10 s refresh: a new weight on the server shows. */
	@Test
	public void homeKeepsRefreshingAfterTheRestart() {
		AppHost host = TestAccounts.loggedInWithWeights("lars@lang.example", "secret12");
		choose(host, 4); // Français

		int main = TestAccounts.mainFamilyId(BackendServer.userIdOf("lars@lang.example"));
		// A weight added on the server after the restart must appear on home within 15 s.
		BackendServer.addWeight(main, System.currentTimeMillis(), 70.4, 20);
		assertTrue(host.waitFor(() -> "70.4".equals(((TextView) host.view(R.id.new_home_activity_layout_valuer_text))
				.getText().toString()), 15000));
	}

	/** Home's texts show in the chosen language, from values-fr and values-zh-rCN. */
	@Test
	public void homeTextsShowInTheChosenLanguage() {
		AppHost host = TestAccounts.loggedIn("noe@lang.example", "secret12");
		// Rows 4 and 1, French and simplified Chinese, line up with the two expected button texts.
		int[] rows = {4, 1};
		String[] bindButton = {"Associer l'appareil", "绑定设备"};
		for (int i = 0; i < rows.length; i++) {
			choose(host, rows[i]);
			TextView button = host.view(R.id.new_home_activity_binding_device_btn);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(bindButton[i], button.getText().toString());
		}
	}
}
