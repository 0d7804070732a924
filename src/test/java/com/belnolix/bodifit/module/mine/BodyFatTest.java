package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.BackendServer;

/** Body-fat computation (WeightCalculator) with the Holtek stand-in; Chipsea's licence check refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BodyFatTest {

	@Test
	public void timerComputesHoltekWeightsAndHomeShowsThemChipseaStaysUncomputed() {
		TestAccounts.freshApp();
		// The new account's id is kept as a string for the form posts.
		String userId = "" + TestAccounts.account("fat@example.com", "secret12");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		// a new-protocol (Holtek) scale today and a Chipsea broadcast scale yesterday, both with impedance
		TestAccounts.post("weight/weightApp", "userId", userId, "weight", "74.2", "ohm", "500", "encryptOhm", "500",
				"scalesMacAddress", "1001234567", "weightTime", format.format(new Date(now - 60000)));
		// The two records differ in weight, in the form of the scale address, and in time: one
		// minute and one day before now.
		TestAccounts.post("weight/weightApp", "userId", userId, "weight", "74.6", "ohm", "500", "encryptOhm", "500",
				"scalesMacAddress", "80203C8:FD:19:0A:0B:0C", "weightTime", format.format(new Date(now - 86400000L)));
		// Login comes after the posts, so the first calculation sees both records.
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "fat@example.com", "secret12");

		// WeightCalculator asks at whole 10 s; a busy machine's timer can pass one by
		assertTrue(host.waitFor(() -> TestAccounts.post("weight/uncalcList", "userId", userId)
				.getAsJsonArray("dataArrays").size() == 0, 35000));
		// indexdb lists yesterday's Chipsea record first and today's Holtek record second.
		JsonArray days = TestAccounts.post("weight/indexdb", "userId", userId, "familyId",
				"" + TestAccounts.mainFamilyId(Integer.parseInt(userId))).getAsJsonArray("dataArrays");
		JsonObject chipsea = days.get(0).getAsJsonObject();
		JsonObject holtek = days.get(1).getAsJsonObject();
		// BMI is checked to within 0.05 of 24.2, but body fat only against a plausible 5 to 40
		// range, since its value comes from the library.
		assertEquals(24.2, holtek.get("bmi").getAsDouble(), 0.05);
		double fat = holtek.get("bodyfat").getAsDouble();
		assertTrue(fat > 5 && fat < 40);
		// Lean mass must be the weight minus the fat mass; for example, 74.2 minus 15.0 gives
		// 59.2.
		assertEquals(74.2 - holtek.get("fatWeight").getAsDouble(), holtek.get("noFatWeight").getAsDouble(), 0.01);
		// The Chipsea record keeps zero body fat and zero BMR.
		assertEquals(0, chipsea.get("bodyfat").getAsDouble(), 0);
		assertEquals(0, chipsea.get("bmr").getAsDouble(), 0);

		// Grid item 2 holds body fat, and its text must equal the double's string form, so 18.3
		// must show as "18.3".
		GridView grid = host.view(R.id.new_home_activity_OtherGridView);
		assertTrue(host.waitFor(() -> ((TextView) grid.getAdapter().getView(2, null, grid)
				.findViewById(R.id.home_page_item_valuer_text)).getText().toString().equals("" + fat), 3000));
	}

	/** A weight that the body-fat library refuses (a height below its range) stays uncomputed, not saved as zeros. */
	@Test
	public void refusedHoltekWeightStaysUncomputed() {
		TestAccounts.freshApp();
		String userId = "" + TestAccounts.account("tim@example.com", "secret12");
		// A height of 80 is below the library's range.
		TestAccounts.post("userbase/modifyUser", "userId", userId, "height", "80");
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 60000));
		TestAccounts.post("weight/weightApp", "userId", userId, "weight", "74.2", "ohm", "500", "encryptOhm", "500",
				"scalesMacAddress", "1001234567", "weightTime", now);
		// Counting editByCalc requests lets the test wait for the app's own write-back attempt
		// rather than a fixed time.
		int before = BackendServer.requestCount("weight/editByCalc");
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "tim@example.com", "secret12");
		assertTrue(host.waitFor(() -> BackendServer.requestCount("weight/editByCalc") > before, 35000));
		// After that attempt the record is still listed as uncalculated.
		assertEquals(1, TestAccounts.post("weight/uncalcList", "userId", userId).getAsJsonArray("dataArrays").size());
	}
}
