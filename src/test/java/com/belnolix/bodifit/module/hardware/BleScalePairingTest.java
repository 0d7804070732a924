package com.belnolix.bodifit.module.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.activity.BleScaleBindActivity;
import com.belnolix.bodifit.module.hardware.activity.DeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.activity.SelectDeviceTypeActivity;
import com.belnolix.bodifit.module.hardware.entity.BindedScaleEntity;
import com.belnolix.bodifit.module.hardware.event.BindUnbindEvent;
import com.google.gson.JsonObject;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubdevice.ble.BlePeer;
import stubdevice.ble.scale.BroadcastScalePeer;
import stubdevice.ble.scale.NewProtocolScalePeer;
import stubdevice.ble.scale.OldProtocolScalePeer;
import stubserver.BackendServer;

/** Pairing a BLE scale from the app's start, through the BLE stand-in and the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BleScalePairingTest {

	/**
	 * One field for each kind of peer, so that tearDown switches off whichever ones a test
	 * created.
	 */
	private NewProtocolScalePeer scale;
	private NewProtocolScalePeer wifiIdScale;
	private OldProtocolScalePeer macScale;
	private BroadcastScalePeer broadcastScale;

	@After
	public void tearDown() {
		// Removes the app's binding before the peers go down, so no scale state reaches the next
		// test.
		BlutoothManage.getInstance().removeScale(false);
		for (BlePeer p : new BlePeer[]{scale, wifiIdScale, macScale, broadcastScale}) {
			if (p != null) {
				p.switchOff();
			}
		}
	}

	/** Waits with the main looper's clock kept in step with real time (the app posts delayed work). */
	static boolean inRealTime(AppHost host, BooleanSupplier cond, long millis) {
		// The condition is checked before any sleep, so a condition that is already true returns
		// at once without moving the clock. Each loop sleeps about 20 ms and passes exactly the
		// measured gap: a sleep that took 23 ms advances the looper by 23 ms. The method returns
		// false on timeout or interrupt.
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			long now = System.currentTimeMillis();
			host.passTime(Duration.ofMillis(now - last));
			last = now;
		}
		return true;
	}

	/** Logged in on a phone with Bluetooth on and location allowed (for the scan). */
	private static AppHost loggedInWithBluetooth(String email) {
		AppHost host = TestAccounts.loggedIn(email, "secret12");
		// Scanning needs the adapter on and location granted; both are set after login, before any
		// screen starts a scan.
		BluetoothAdapter.getDefaultAdapter().enable();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return host;
	}

	/** Home → device manager → bind → BLE; waits until the scan list shows `rows` scales. */
	private static ListView scanList(AppHost host, int rows) {
		host.click(R.id.new_home_activity_binding_device_btn);
		host.waitForScreen(DeviceManagerActivity.class, 3000);
		host.click(R.id.hardware_device_manager_bind_device_button);
		host.waitForScreen(SelectDeviceTypeActivity.class, 3000);
		host.click(R.id.hardware_select_device_type_ble_layout);
		ListView list = host.waitForScreen(BleScaleBindActivity.class, 3000).findViewById(R.id.hardware_ble_bind_scan_device_list);
		// Requires exactly `rows` children, so an extra or missing scale fails the wait after 10
		// s.
		assertTrue(inRealTime(host, () -> list.getChildCount() == rows, 10000));
		return list;
	}

	@Test
	public void pairsANamedNewProtocolScale() {
		AppHost host = loggedInWithBluetooth("pair@example.com");
		// A new-protocol scale lists by name plus its advertised id, an old-protocol scale by name
		// plus its MAC, and the broadcast scale by a fixed label plus its MAC.
		scale = new NewProtocolScalePeer("WS-S1", "C8:B2:1E:00:01:01").setAdvertisedId(1001234567L);
		scale.switchOn();
		scale.startAdvertising(300);
		macScale = new OldProtocolScalePeer("JJ Scale 9", "C8:B2:1E:00:01:09");
		macScale.switchOn();
		macScale.startAdvertising(300);
		broadcastScale = new BroadcastScalePeer("CS", "C8:B2:1E:00:01:0B", 77, 1);
		broadcastScale.switchOn();
		// Gives the broadcast scale a weighing before its advertising starts.
		broadcastScale.weigh(60, 0);
		broadcastScale.startAdvertising(300);

		ListView list = scanList(host, 3);
		View row = null;
		Set<String> names = new HashSet<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String name = ((TextView) list.getChildAt(i).findViewById(R.id.hardware_ble_device_name)).getText().toString();
			names.add(name);
			// Rows carry name and id together, so the row is matched by name prefix.
			if (name.startsWith(scale.name())) {
				row = list.getChildAt(i).findViewById(R.id.hardware_ble_device_itme_layout);
			}
		}
		// All three kinds appear. The broadcast row shows "XH-80203" plus the MAC, not the peer's
		// own name "CS".
		assertEquals(new HashSet<>(Arrays.asList("WS-S1-1001234567", "JJ Scale 9-C8:B2:1E:00:01:09",
				"XH-80203C8:B2:1E:00:01:0B")), names);
		row.performClick();
		// Leaving the bind screen marks the end of pairing; the connection and upload may take up
		// to 15 s.
		assertTrue(inRealTime(host, () -> !(host.current() instanceof BleScaleBindActivity), 15000));

		JsonObject user = TestAccounts.post("userbase/userinfo", "userId",
				String.valueOf(BackendServer.userIdOf("pair@example.com")));
		// The server stores the advertised id, not the MAC.
		assertEquals("1001234567", user.get("scalesMacAddress").getAsString());
		// The app's local binding keeps the scale's MAC and name together with the id the server
		// received.
		BindedScaleEntity saved = BlutoothManage.getInstance().getBindedScale(list.getContext());
		assertEquals(scale.mac(), saved.getBleDevice().getMacAddress());
		assertEquals(scale.name(), saved.getBleDevice().getName());
		assertEquals("1001234567", saved.getDeviceId());
	}

	/** A broadcast scale is bound on the tap, without connecting: modifyUser, binded_scaleinfo, BindUnbindEvent. */
	@Test
	public void bindsABroadcastScaleAtOnce() {
		AppHost host = loggedInWithBluetooth("cast@example.com");
		// Uses a MAC of its own, different from the other broadcast peer in this class.
		broadcastScale = new BroadcastScalePeer("CS", "C8:B2:1E:00:01:0D", 79, 1);
		broadcastScale.switchOn();
		broadcastScale.weigh(60, 0);
		broadcastScale.startAdvertising(300);
		List<BindUnbindEvent> events = new ArrayList<>();
		// Collects every BindUnbindEvent posted on the app's bus. The two getBaseEvent methods
		// exist only to satisfy IBusReceiver and return null.
		IBusReceiver listener = new IBusReceiver() {
			@Subscribe
			public void on(BindUnbindEvent e) {
				events.add(e);
			}

			public BaseEvent getBaseEvent() {
				return null;
			}

			public BaseEvent getBaseEvent(String key) {
				return null;
			}
		};
		// Registered before the tap and unregistered after the screen closes, so only events from
		// this bind are counted.
		BusManagerUtils.register(listener);
		ListView list = scanList(host, 1);
		list.getChildAt(0).findViewById(R.id.hardware_ble_device_itme_layout).performClick();
		assertTrue(inRealTime(host, () -> !(host.current() instanceof BleScaleBindActivity), 5000));
		BusManagerUtils.unregister(listener);

		// A broadcast scale's id is the "80203" prefix followed by its MAC.
		String id = "80203" + broadcastScale.mac();
		JsonObject user = TestAccounts.post("userbase/userinfo", "userId",
				String.valueOf(BackendServer.userIdOf("cast@example.com")));
		assertEquals(id, user.get("scalesMacAddress").getAsString());
		assertEquals("80203", user.get("deviceType").getAsString());
		assertEquals("xinhai", user.get("chengType").getAsString());
		// still saved after the bind screen has closed
		BindedScaleEntity saved = BlutoothManage.getInstance().getBindedScale(host.current());
		assertEquals(id, saved.getDeviceId());
		assertEquals(broadcastScale.mac(), saved.getBleDevice().getMacAddress());
		assertEquals(1, events.size());
		// Exactly one event: a BLE bind carrying the same id.
		assertTrue(events.get(0).isBleDev() && events.get(0).isBindDev());
		assertEquals(id, events.get(0).getDeviceId());
		// Zero connections shows the bind came from the advertisement alone.
		assertEquals(0, broadcastScale.connections());
	}

	/** A tap on a scale that has a Wi-Fi scale's id binds nothing, and a tap on the next scale still binds it. */
	@Test
	public void aRefusedScaleLeavesTheNextTapWorking() {
		AppHost host = loggedInWithBluetooth("again@example.com");
		// Two new-protocol peers with the same name, told apart only by id. The 1021234567 id
		// belongs to a Wi-Fi scale.
		wifiIdScale = new NewProtocolScalePeer("WS-S1", "C8:B2:1E:00:01:21").setAdvertisedId(1021234567L);
		scale = new NewProtocolScalePeer("WS-S1", "C8:B2:1E:00:01:22").setAdvertisedId(1001234567L);
		for (NewProtocolScalePeer p : new NewProtocolScalePeer[]{wifiIdScale, scale}) {
			p.switchOn();
			p.startAdvertising(300);
		}
		ListView list = scanList(host, 2);
		// Taps the refused id first, then the accepted one, matching each row by its id suffix.
		for (String id : new String[]{"1021234567", "1001234567"}) {
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				if (((TextView) row.findViewById(R.id.hardware_ble_device_name)).getText().toString().endsWith(id)) {
					row.findViewById(R.id.hardware_ble_device_itme_layout).performClick();
					break;
				}
			}
		}
		assertTrue(inRealTime(host, () -> !(host.current() instanceof BleScaleBindActivity), 15000));
		JsonObject user = TestAccounts.post("userbase/userinfo", "userId",
				String.valueOf(BackendServer.userIdOf("again@example.com")));
		// Only the second scale's id reached the server.
		assertEquals("1001234567", user.get("scalesMacAddress").getAsString());
	}
}
