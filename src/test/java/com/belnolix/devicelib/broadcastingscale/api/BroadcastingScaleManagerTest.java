/*
 * Checks BroadcastingScaleManager, which never connects and reads weighings from a
 * BroadcastScalePeer's advertisements. It also checks the Decoder's manufacturer-data lookup
 * directly. Setup builds a fresh manager, registers state and result callbacks that append to
 * lists, and binds it to the peer's MAC. The main test pushes advertisements through several cases
 * in sequence: a first weighing, a repeat, a bad checksum, other units, and the adapter switching
 * off. Teardown resets the manager and switches the peer off.
 */
package com.belnolix.devicelib.broadcastingscale.api;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.belnolix.devicelib.BleTestSupport;
import com.belnolix.devicelib.broadcastingscale.api.entity.DeviceState;
import com.belnolix.devicelib.broadcastingscale.protocol.codec.Decoder;
import com.belnolix.devicelib.broadcastingscale.protocol.entity.MeasureData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubdevice.ble.scale.BroadcastScalePeer;

/** BroadcastingScaleManager and its Decoder on a broadcast scale's advertisements. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastingScaleManagerTest {

	private BroadcastScalePeer scale;
	private BroadcastingScaleManager manager;
	/**
	 * Callbacks fill these lists while the test thread polls them through waitFor, so both lists
	 * use a copy-on-write type.
	 */
	private final List<MeasureData> results = new CopyOnWriteArrayList<>();
	private final List<DeviceState> states = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		BleTestSupport.phoneWithBluetoothOn();
		scale = new BroadcastScalePeer("BF-BROADCAST", "C8:B2:1E:00:00:03", 0x0A0B0C0DL, 1);
		scale.switchOn();
		manager = new BroadcastingScaleManager();
		manager.init();
		// The callbacks are registered before bind, so the first state report after binding is not
		// missed.
		manager.registerStateChangeCallback((mac, state) -> states.add(state));
		manager.registerOnWeighResultListener((mac, data) -> results.add(data));
		assertTrue(manager.bind(scale.mac()));
	}

	@After
	public void tearDown() {
		manager.reset();
		scale.switchOff();
	}

	@Test
	public void weighingsComeOutOfAdvertisementsOnceEachAndInKg() {
		scale.weigh(68.4, 520.0);
		// The peer was built with measuring number 1 and id 0x0A0B0C0D, and the first weighing
		// must carry both back unchanged, in kg.
		assertTrue(waitFor(() -> results.size() == 1, 3000));
		MeasureData m = results.get(0);
		assertEquals(68.4, m.getWeight(), 0.001);
		assertEquals(MeasureData.UNIT_KG, m.getUnit());
		assertEquals(520.0, m.getResistance(), 0.001);
		assertEquals(1, m.getMeasuringNumber());
		assertEquals(0x0A0B0C0DL, m.getDeviceId());
		// Binding alone reports no state. Connected appears only once a weighing has been
		// received, and it appears exactly once.
		assertEquals(Arrays.asList(DeviceState.Connected), states);
		scale.advertise(); // the same weighing again: not a new result
		// The condition is never true, so this simply waits 300 ms and gives the manager time to
		// deliver any duplicate before the count is checked.
		waitFor(() -> false, 300);
		assertEquals(1, results.size());

		// With the checksum spoiled, a new weight of 70.0 must be dropped. The flag is cleared
		// afterwards so the unit loop gets valid packets.
		scale.spoilChecksum = true;
		scale.weigh(70.0, 510.0);
		waitFor(() -> false, 300);
		assertEquals(1, results.size());
		scale.spoilChecksum = false;

		int[] units = {BroadcastScalePeer.UNIT_JIN, BroadcastScalePeer.UNIT_LB, BroadcastScalePeer.UNIT_ST_LB};
		for (int unit : units) {
			scale.setUnit(unit);
			// Each pass sends the same 82.33 kg in another unit. The result keeps that unit until
			// convertWeightUnitToKg turns it back to about 82.33 kg, within 0.05. For jin that is
			// about 164.66 on the scale.
			scale.weigh(82.33, 500.0); // 181.5 lb, 12 st 13.5 lb
			// n is the count expected after this weighing: one more than now, because every unit
			// change makes a new result.
			int n = results.size() + 1;
			assertTrue(waitFor(() -> results.size() == n, 3000));
			MeasureData d = results.get(n - 1);
			assertEquals(unit, d.getUnit());
			d.convertWeightUnitToKg();
			assertEquals("unit " + unit, 82.33, d.getWeight(), 0.05);
			assertEquals(MeasureData.UNIT_KG, d.getUnit());
		}

		// The state-change intent is sent by hand after the adapter is disabled, and the manager
		// must react to it by reporting Disconnected.
		BluetoothAdapter.getDefaultAdapter().disable();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		assertTrue(waitFor(() -> states.contains(DeviceState.Disconnected), 3000));
	}

	@Test
	public void manufacturerDataIsFoundInAStructureThatEndsTheRecord() {
		// The length byte 3 counts the 0xFF type byte and the two payload bytes, so the structure
		// ends exactly at the end of the array. The decoder must return just {1, 2}.
		byte[] onlyStructure = {3, (byte) 0xFF, 1, 2};
		assertArrayEquals(new byte[]{1, 2}, Decoder.decodeManufacturerData(onlyStructure));
	}
}
