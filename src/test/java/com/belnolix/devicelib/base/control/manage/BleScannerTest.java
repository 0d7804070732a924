/*
 * Tests starting and resetting FitBleKit, and BleScanner's filtered scan, against scale peers
 * advertising. Each peer created through peer() is switched on, starts advertising and is recorded
 * so that tearDown switches it off. The scan test first filters by a name prefix and then by a MAC
 * address. It checks every report's fields and that reports stop after reset.
 */
package com.belnolix.devicelib.base.control.manage;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belnolix.devicelib.BleTestSupport;
import com.belnolix.devicelib.FitBleKit;
import com.belnolix.devicelib.base.control.entity.BluetoothBean;
import com.belnolix.devicelib.base.entity.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubdevice.ble.scale.NewProtocolScalePeer;

/** FitBleKit start/reset and BleScanner's filtered scan, with BLE stand-ins advertising. */
@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {

	/**
	 * Copy-on-write, so tearDown can iterate while nothing else changes the list.
	 */
	private final List<NewProtocolScalePeer> peers = new CopyOnWriteArrayList<>();

	@After
	public void tearDown() {
		for (NewProtocolScalePeer p : peers) {
			p.switchOff();
		}
	}

	/**
	 * Called by each test that needs peers, and only after Bluetooth is turned on.
	 */
	private NewProtocolScalePeer peer(String name, String mac) {
		NewProtocolScalePeer p = new NewProtocolScalePeer(name, mac);
		p.switchOn();
		p.startAdvertising(100);
		peers.add(p);
		return p;
	}

	@Test
	public void initAndResetSdk() {
		FitBleKit kit = FitBleKit.getInstance();
		// Resetting first undoes any start left by an earlier test.
		kit.resetSDK();
		// Without the BLE feature, starting throws a RuntimeException.
		try {
			kit.initSDK(RuntimeEnvironment.getApplication());
			fail("a phone without BLE cannot start the SDK");
		} catch (RuntimeException expected) {
		}
		BleTestSupport.phoneWithBluetoothOn();
		// phoneWithBluetoothOn has already started the SDK, so this second start returns false.
		assertFalse(kit.initSDK(RuntimeEnvironment.getApplication()));
		assertTrue(kit.getContext() == RuntimeEnvironment.getApplication());
		// The first reset reports true, and a reset with nothing started reports false.
		assertTrue(kit.resetSDK());
		assertFalse(kit.resetSDK());
		try {
			kit.getContext();
			fail("no context after resetSDK");
		} catch (RuntimeException expected) {
		}
		// After a reset the SDK can start again, and this start returns true.
		assertTrue(kit.initSDK(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void scanReportsDevicesFilteredByNameOrMac() {
		BleTestSupport.phoneWithBluetoothOn();
		NewProtocolScalePeer a = peer("BF-SCALE-A", "C8:B2:1E:00:00:11");
		NewProtocolScalePeer b = peer("BF-SCALE-B", "C8:B2:1E:00:00:12");
		NewProtocolScalePeer watch = peer("WATCH", "C8:B2:1E:00:00:13");
		final List<BluetoothBean> found = new CopyOnWriteArrayList<>();
		BleScanner scanner = new BleScanner();
		scanner.init();
		// Only advertisers whose name begins with "BF-" pass, and they are reported as Scale;
		// WATCH is left out.
		scanner.addNameFilter(DeviceType.Scale, new String[]{"BF-"});
		scanner.startScan(found::add);
		// At least six reports come from repeated advertisements of the two matching peers, so one
		// device can appear several times.
		assertTrue(waitFor(() -> found.size() >= 6, 5000));
		scanner.stopScan();
		Set<String> macs = new HashSet<>();
		for (BluetoothBean bean : found) {
			macs.add(bean.getBleDevice().getAddress());
			assertEquals(DeviceType.Scale, bean.getDeviceType());
			assertTrue(bean.getBleDevice().getName().startsWith("BF-SCALE-"));
			// Any address that is not a's must be b's, since the set check below excludes the
			// third peer.
			NewProtocolScalePeer p = bean.getBleDevice().getAddress().equals(a.mac()) ? a : b;
			assertEquals(p.name(), bean.getBleDevice().getName());
			assertArrayEquals(p.advertisementBytes(), bean.getScanRecord());
			assertEquals(-60, bean.getRssi());
		}
		// Exactly the two scales' addresses appear, never the watch's.
		assertEquals(new HashSet<>(java.util.Arrays.asList(a.mac(), b.mac())), macs);

		found.clear();
		scanner.clearNameFilter();
		// A lower-case MAC still matches the peer's address, and the call returns true on
		// accepting it.
		assertTrue(scanner.setMacToMatch(watch.mac().toLowerCase()));
		scanner.startScan(found::add);
		assertTrue(waitFor(() -> found.size() >= 2, 5000));
		scanner.reset();
		scanner.reset(); // nothing left to unregister
		for (BluetoothBean bean : found) {
			assertEquals(watch.mac(), bean.getBleDevice().getAddress());
		}
		int seen = found.size();
		waitFor(() -> false, 400);
		// After 400 ms more, at most one more report may arrive, allowing for one already on its
		// way when the scan was reset.
		assertTrue(found.size() <= seen + 1);
	}
}
