/*
 * Drives the app from login to the device manager and checks which rows it shows, where binding
 * leads, and that unbinding a BLE scale clears it on the server, on the scale link and in
 * BlutoothManage. The first test uses an account with no scale and walks bind → type selection →
 * BLE bind screen. The second stores a binding on the server before login, switches on an
 * advertising new-protocol scale peer, and waits until the app has set the scale's clock before
 * opening the manager. tearDown drops any scale held by the shared BlutoothManage instance and
 * switches the peer off, so neither carries into the next test.
 */
package com.belnolix.bodifit.module.hardware;

import static com.belnolix.bodifit.module.hardware.BleScalePairingTest.inRealTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.activity.BleDeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.activity.BleScaleBindActivity;
import com.belnolix.bodifit.module.hardware.activity.DeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.activity.SelectDeviceTypeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubdevice.ble.scale.NewProtocolScalePeer;

/** The device manager, choosing how to pair, and unbinding a BLE scale, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceManagerTest {

	/**
	 * Stays null in the test without a scale, which is why tearDown checks it before switching
	 * off.
	 */
	private NewProtocolScalePeer scale;

	@After
	public void tearDown() {
		BlutoothManage.getInstance().removeScale(false);
		if (scale != null) {
			scale.switchOff();
		}
	}

	@Test
	public void withoutAScaleOffersBindingAndTheWaysToPair() {
		AppHost host = TestAccounts.loggedIn("nodevice@example.com", "secret12");
		host.click(R.id.new_home_activity_binding_device_btn);
		DeviceManagerActivity manager = host.waitForScreen(DeviceManagerActivity.class, 3000);
		// The BLE row is polled for up to 3000 ms; once it has gone, the Wi-Fi row is asserted at
		// once.
		assertTrue(host.waitFor(() -> manager.findViewById(R.id.hardware_device_manager_ble_layout).getVisibility() == View.GONE, 3000));
		assertEquals(View.GONE, manager.findViewById(R.id.hardware_device_manager_wifi_layout).getVisibility());
		host.click(R.id.hardware_device_manager_bind_device_button);
		host.waitForScreen(SelectDeviceTypeActivity.class, 3000);
		// The type-selection screen hides its right title button while keeping its space
		// (INVISIBLE, not GONE).
		assertEquals(View.INVISIBLE, host.view(R.id.title_right_btn).getVisibility());
		host.click(R.id.hardware_select_device_type_ble_layout);
		host.waitForScreen(BleScaleBindActivity.class, 3000);
	}

	@Test
	public void showsTheBoundScaleAndUnbindsIt() {
		TestAccounts.freshApp();
		int userId = TestAccounts.account("unbind@example.com", "secret12");
		// The binding is written on the server before login, so the app can only learn of the
		// scale from the account data it loads.
		TestAccounts.post("userbase/modifyUser", "userId", String.valueOf(userId), "scalesMacAddress", "1001234569",
				"deviceType", "bluetooth", "chengType", "100");
		BluetoothAdapter.getDefaultAdapter().enable();
		// The advertised id is the same number stored as scalesMacAddress above, and the manager
		// must later show it as device_id_ble.
		scale = new NewProtocolScalePeer("WS-S3", "C8:B2:1E:00:01:03").setAdvertisedId(1001234569L);
		scale.switchOn();
		scale.startAdvertising(300);
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "unbind@example.com", "secret12");
		// The scale's clock being set is taken as the sign that the app found and connected to the
		// bound scale; this may take up to 20000 ms.
		assertTrue(inRealTime(host, () -> scale.isClockSet(), 20000));

		host.click(R.id.new_home_activity_binding_device_btn);
		DeviceManagerActivity manager = host.waitForScreen(DeviceManagerActivity.class, 3000);
		TextView id = manager.findViewById(R.id.device_id_ble);
		assertTrue(host.waitFor(() -> "1001234569".equals(id.getText().toString()), 3000));
		assertEquals(View.VISIBLE, manager.findViewById(R.id.hardware_device_manager_ble_layout).getVisibility());
		host.click(R.id.hardware_device_manager_ble_layout);
		host.waitForScreen(BleDeviceManagerActivity.class, 3000);
		host.click(R.id.hardware_ble_device_manager_unbind_button);
		host.waitForScreen(DeviceManagerActivity.class, 5000);
		// After unbinding, the scale peer itself must see the link dropped, not only the screen.
		assertTrue(inRealTime(host, () -> !scale.isConnected(), 5000));
		JsonObject user = TestAccounts.post("userbase/userinfo", "userId", String.valueOf(userId));
		// Any of an absent key, a JSON null or an empty string counts as "no scale stored".
		assertTrue(user.get("scalesMacAddress") == null || user.get("scalesMacAddress").isJsonNull()
				|| user.get("scalesMacAddress").getAsString().isEmpty());
		assertTrue(host.waitFor(() -> manager.findViewById(R.id.hardware_device_manager_ble_layout).getVisibility() == View.GONE, 3000));
		// The phone side must have forgotten the scale as well.
		assertNull(BlutoothManage.getInstance().getBindedScale());
	}
}
