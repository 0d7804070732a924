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

import stubdevice.ble.scale.NewProtocolScalePeer;
import stubserver.BackendServer;

/** A bound new-protocol scale measuring after login: live weight on home, upload, home refreshed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BleScaleMeasuringTest {

	private NewProtocolScalePeer scale;

	@After
	public void tearDown() {
		// Drops the app's scale binding and switches the peer off, so no connection carries into
		// the next test.
		BlutoothManage.getInstance().removeScale(false);
		if (scale != null) {
			scale.switchOff();
		}
	}

	@Test
	public void boundScaleWeighsAndTheHomeScreenShowsTheUploadedWeight() {
		TestAccounts.freshApp();
		int userId = TestAccounts.account("measure@example.com", "secret12");
		// The binding is written on the server before login. The stored id equals the id the peer
		// advertises below, so the app treats that peer as its own scale.
		TestAccounts.post("userbase/modifyUser", "userId", String.valueOf(userId), "scalesMacAddress", "1001234568",
				"deviceType", "bluetooth", "chengType", "100");
		BluetoothAdapter.getDefaultAdapter().enable();
		scale = new NewProtocolScalePeer("WS-S2", "C8:B2:1E:00:01:02").setAdvertisedId(1001234568L);
		scale.switchOn();
		scale.startAdvertising(300);
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "measure@example.com", "secret12");
		// A set clock is the sign that the app has connected to the scale and finished its
		// start-up exchange.
		assertTrue(inRealTime(host, () -> scale.isClockSet(), 20000));

		// Baseline count; uploads made before this point are not checked.
		int uploads = BackendServer.requestCount("weight/weightApp");
		TextView value = host.view(R.id.new_home_activity_layout_valuer_text);
		scale.weigh(0, 70.3);
		assertTrue(inRealTime(host, () -> value.getText().toString().contains("70.3"), 5000));
		// A weighing with two readings. The count check requires at least two uploads past the
		// baseline across both weighings, and home must show the final value.
		scale.weigh(0, 72.6, 73.4);
		assertTrue(inRealTime(host, () -> BackendServer.requestCount("weight/weightApp") >= uploads + 2, 5000));
		assertTrue(inRealTime(host, () -> value.getText().toString().contains("73.4"), 5000));
		JsonArray days = TestAccounts.post("weight/indexdb", "userId", String.valueOf(userId), "familyId",
				String.valueOf(TestAccounts.mainFamilyId(userId))).getAsJsonArray("dataArrays");
		// The newest day on the server holds the last reading, 73.4, within 0.001.
		assertEquals(73.4, days.get(days.size() - 1).getAsJsonObject().get("weight").getAsDouble(), 0.001);
		// Both weighings went over the same single connection.
		assertEquals(1, scale.connections());
	}
}
