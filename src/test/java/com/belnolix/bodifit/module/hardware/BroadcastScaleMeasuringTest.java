package com.belnolix.bodifit.module.hardware;

import static com.belnolix.bodifit.module.hardware.BleScalePairingTest.inRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubdevice.ble.scale.BroadcastScalePeer;
import stubserver.BackendServer;

/** A bound broadcast scale after login: a weighing in pounds is uploaded (weightApp) in kg and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BroadcastScaleMeasuringTest {

	/**
	 * Kept as a field so tearDown can switch it off even when the test fails.
	 */
	private BroadcastScalePeer scale;

	@After
	public void tearDown() {
		BlutoothManage.getInstance().removeScale(false);
		if (scale != null) {
			scale.switchOff();
		}
	}

	@Test
	public void boundBroadcastScaleWeighingIsUploadedInKg() {
		TestAccounts.freshApp();
		int userId = TestAccounts.account("broadcast@example.com", "secret12");
		scale = new BroadcastScalePeer("CS", "C8:B2:1E:00:01:0C", 78, 1);
		// The stored binding uses the "80203" + MAC id together with deviceType and chengType, so
		// the app recognises this peer after login.
		TestAccounts.post("userbase/modifyUser", "userId", String.valueOf(userId), "scalesMacAddress",
				"80203" + scale.mac(), "deviceType", "80203", "chengType", "802");
		BluetoothAdapter.getDefaultAdapter().enable();
		scale.switchOn();
		// The peer reports in pounds, which the app must convert back to kilograms.
		scale.setUnit(BroadcastScalePeer.UNIT_LB);
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "broadcast@example.com", "secret12");

		int uploads = BackendServer.requestCount("weight/weightApp");
		scale.weigh(76.5, 0); // 168.7 lb; within 3 kg of the profile, so the holder gets it
		// Advertising starts only after the weighing is set, so the first packet the app sees
		// already carries it.
		scale.startAdvertising(300);
		// Requires exactly one new upload, not at least one.
		assertTrue(inRealTime(host, () -> BackendServer.requestCount("weight/weightApp") == uploads + 1, 10000));
		TextView value = host.view(R.id.new_home_activity_layout_valuer_text);
		assertTrue(inRealTime(host, () -> value.getText().toString().contains("76.5"), 3000));
		JsonArray days = TestAccounts.post("weight/indexdb", "userId", String.valueOf(userId), "familyId",
				String.valueOf(TestAccounts.mainFamilyId(userId))).getAsJsonArray("dataArrays");
		// The 0.05 tolerance allows for the pound-to-kilogram round trip.
		assertEquals(76.5, days.get(days.size() - 1).getAsJsonObject().get("weight").getAsDouble(), 0.05);
		waitAFew(host);
		// After another second of advertising, the count has not moved past one.
		assertEquals(uploads + 1, BackendServer.requestCount("weight/weightApp"));
	}

	/** The scale keeps advertising the same weighing: it is uploaded once. */
	private static void waitAFew(AppHost host) {
		// The condition is never true, so this always runs the full second, passing that real time
		// to the looper.
		inRealTime(host, () -> false, 1000);
	}
}
