/*
 * Follows one measurement from an old-protocol scale bound by its MAC address. The binding is
 * stored on the server before login, the app connects and pushes the user's profile to the scale,
 * and a weighing is then uploaded through weight/addold. After that the home data is fetched again
 * through weight/indexdb, and the new value must show both on the home screen and as the last day
 * in the server's data. BackendServer's request counts track the two calls.
 */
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

import stubdevice.ble.scale.OldProtocolScalePeer;
import stubserver.BackendServer;

/** A bound old-protocol (MAC) scale after login: user sync, weighing, addold upload, home refreshed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OldScaleMeasuringTest {

	private OldProtocolScalePeer scale;

	@After
	public void tearDown() {
		BlutoothManage.getInstance().removeScale(false);
		if (scale != null) {
			scale.switchOff();
		}
	}

	@Test
	public void boundOldScaleWeighsAndTheWeightIsUploadedAndShown() {
		TestAccounts.freshApp();
		int userId = TestAccounts.account("oldscale@example.com", "secret12");
		scale = new OldProtocolScalePeer("JJ Scale 5", "C8:B2:1E:00:01:05");
		TestAccounts.post("userbase/modifyUser", "userId", String.valueOf(userId), "scalesMacAddress", scale.mac(),
				"deviceType", "oldbluetooth", "chengType", "oldscale");
		BluetoothAdapter.getDefaultAdapter().enable();
		scale.switchOn();
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "oldscale@example.com", "secret12");
		// A non-null current user means the app has sent the profile to the scale; its height must
		// be 175.
		assertTrue(inRealTime(host, () -> scale.currentUser() != null, 25000));
		assertEquals(175, scale.currentUser().height);

		// Taken before weighing, so only indexdb requests caused by this measurement are counted.
		int refreshes = BackendServer.requestCount("weight/indexdb");
		scale.weigh(480, 74.0, 74.6);
		// Exactly one addold upload is expected for the single weighing.
		assertTrue(inRealTime(host, () -> BackendServer.requestCount("weight/addold") == 1, 5000));
		assertTrue(inRealTime(host, () -> BackendServer.requestCount("weight/indexdb") > refreshes, 5000));
		TextView value = host.view(R.id.new_home_activity_layout_valuer_text);
		// 74.6, the last value passed to weigh, is the figure expected on screen and on the
		// server.
		assertTrue(inRealTime(host, () -> value.getText().toString().contains("74.6"), 5000));
		JsonArray days = TestAccounts.post("weight/indexdb", "userId", String.valueOf(userId), "familyId",
				String.valueOf(TestAccounts.mainFamilyId(userId))).getAsJsonArray("dataArrays");
		// The newest day is the last entry of dataArrays; its weight must match within 0.001.
		assertEquals(74.6, days.get(days.size() - 1).getAsJsonObject().get("weight").getAsDouble(), 0.001);
	}
}
