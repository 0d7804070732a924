/*
 * Checks ScaleManager in protocol type 1 against a NewProtocolScalePeer. It follows one connection
 * through the state sequence, the clock and unit setup, live and stable weighings, a unit change,
 * and a history request. The listener and state callback append to thread-safe lists, and the test
 * polls those lists with waitFor. The manager is obtained through getInstance in both the test and
 * teardown. Teardown therefore unregisters the callback, disconnects and closes the device on that
 * same instance before switching the peer off.
 */
package com.belnolix.devicelib.scale;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnolix.devicelib.BleTestSupport;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;
import com.belnolix.devicelib.scale.api.ScaleManager;
import com.belnolix.devicelib.scale.api.interfaces.ScaleNewProtocolDataListener;
import com.belnolix.devicelib.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubdevice.ble.scale.NewProtocolScalePeer;

/** ScaleManager with a new-protocol (FD00) scale, through the BLE stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewProtocolScaleTest {

	private NewProtocolScalePeer scale;
	private final List<Integer> states = new CopyOnWriteArrayList<>();
	private final List<Float> realTime = new CopyOnWriteArrayList<>();
	private final List<ScaleStableData> stable = new CopyOnWriteArrayList<>();
	private final List<ScaleStableData> history = new CopyOnWriteArrayList<>();
	/**
	 * Only the state codes are recorded. The write-enable notification is ignored by this test.
	 */
	private final DeviceStateChangeCallback stateCallback = new DeviceStateChangeCallback() {
		@Override
		public void onStateChange(String mac, int state) {
			states.add(state);
		}

		@Override
		public void onEnableWriteToDevice(String mac, boolean enable) {
		}
	};

	@Before
	public void setUp() {
		BleTestSupport.phoneWithBluetoothOn();
		scale = new NewProtocolScalePeer("BF-SCALE", "C8:B2:1E:00:00:01");
		scale.switchOn();
	}

	@After
	public void tearDown() {
		// The callback is removed so that this test's list gets no state reports from later
		// disconnects or later tests.
		ScaleManager.getInstance().unregistStateChangeCallback(stateCallback);
		ScaleManager.getInstance().disconnect(false);
		ScaleManager.getInstance().closeDevice();
		scale.switchOff();
	}

	@Test
	public void connectsSetsTheScaleAndDecodesWeightsAndRecords() {
		ScaleManager manager = ScaleManager.getInstance();
		// The protocol type is chosen before connecting, because it decides how the connection is
		// handled.
		manager.setProtocolType(1);
		manager.registerStateChangeCallback(stateCallback);
		manager.setNewScaleDataListener(new ScaleNewProtocolDataListener() {
			@Override
			public void onHistoryWeightData(List<ScaleStableData> list) {
				history.addAll(list);
			}

			@Override
			public void onRealTimeData(float weight) {
				realTime.add(weight);
			}

			@Override
			public void onStableWeightData(ScaleStableData data) {
				stable.add(data);
			}
		});
		assertTrue(manager.connectDevice(new BaseDevice(DeviceType.Scale, scale.mac(), scale.name())));
		// The test waits both for state 5 and for at least two frames written to the scale, so the
		// clock and unit setup has been sent before it checks them.
		assertTrue(waitFor(() -> states.contains(5) && scale.frames().size() >= 2, 10000));
		// States 3, 4 and 5 must arrive in exactly this order, with nothing else between them.
		assertEquals(Arrays.asList(3, 4, 5), states);
		assertTrue(manager.isChannelOpened());
		// on the version report the phone sets the clock (local UTC) and the unit (kg)
		assertTrue(Math.abs(scale.clockSeconds() - TimeUtils.getLocalUTC()) <= 2);
		assertArrayEquals(new byte[]{8, 0}, scale.frames(5, 1).get(0).value);

		scale.weigh(512.3, 70.2, 71.5, 72.35);
		assertTrue(waitFor(() -> stable.size() == 1, 5000));
		// Each live weight is delivered in turn, and the last value, 72.35, also becomes the
		// stable weighing together with impedance 512.3 and unit 0.
		assertEquals(Arrays.asList(70.2f, 71.5f, 72.35f), realTime);
		assertEquals(72.35f, stable.get(0).getWeight(), 0.001f);
		assertEquals(512.3f, stable.get(0).getEleImpedance(), 0.01f);
		assertEquals(0, stable.get(0).getWeightUnit());

		// setUnit only sends the request, so the test waits for the peer to report unit 1 before
		// storing the records.
		assertTrue(manager.setUnit(1));
		assertTrue(waitFor(() -> scale.unit() == 1, 3000));
		// The records are an hour old, in seconds, and the second record is 60 s after the first.
		long at = System.currentTimeMillis() / 1000 - 3600;
		scale.store(at, 80.0, 480.0);
		scale.store(at + 60, 80.5, 470.0);
		assertTrue(manager.requestHistory());
		assertTrue(waitFor(() -> history.size() == 2, 5000));
		// The records are stored in kg but come back in the new unit: 80.0 / 0.45359237 ≈ 176.37.
		assertEquals(80.0 / 0.45359237, history.get(0).getWeight(), 0.01);
		// getWeightUtc is in milliseconds, so taking away the 60 s gap (60000 ms) from the second
		// record must give the first record's time × 1000.
		assertEquals(at * 1000, history.get(1).getWeightUtc() - 60000);
		assertEquals(470.0f, history.get(1).getEleImpedance(), 0.01f);
		// the phone acknowledged every container the scale sent
		assertTrue(waitFor(() -> scale.acks().equals(scale.sent()), 3000));
	}
}
