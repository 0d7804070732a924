package com.belnolix.devicelib.heartrate;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static com.belnolix.devicelib.Rig.field;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.heartrate.api.HeartRateMonitorManager;
import com.belnolix.devicelib.heartrate.api.interfaces.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.heartrate.HeartRateBeltPeer;

/** HeartRateMonitorManager against a chest belt stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateMonitorManagerTest {

	private HeartRateBeltPeer belt;
	private HeartRateMonitorManager hm;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		belt = Rig.connect(HeartRateMonitorManager::getInstance, new HeartRateBeltPeer("HRM", "C8:B2:1E:00:0A:01"), DeviceType.HRMonitor);
		hm = HeartRateMonitorManager.getInstance();
		assertTrue(waitFor(() -> hm.isChannelOpened() && belt.isClockSet() && !belt.isNotifying(HeartRateBeltPeer.HISTORY), 5000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(hm, belt);
	}

	@Test
	public void reportsHeartRateInRealTime() {
		hm.registerRealTimeDataListener(heard.as(RealTimeDataListener.class));
		belt.pulse(66, 900, 910);
		assertTrue(waitFor(() -> heard.has("onRealTimeData"), 3000));
		assertEquals(66, (int) field(heard.last("onRealTimeData", 2), "heartRate"));
		assertEquals(Arrays.asList(900, 910), field(heard.last("onRealTimeData", 2), "intervalList"));
	}

	@Test
	public void syncsStoredHeartRates() {
		belt.wear(70, 72, 75, 80);
		hm.registerSynchHistoryDataListener(heard.as(SynchHistoryDataListener.class));
		assertEquals(8, hm.synchHistoryData());
		assertTrue(waitFor(() -> heard.has("onGotAllHistoryData"), 5000));
		List<?> hr = heard.last("onGotAllHistoryData", 2);
		assertEquals(4, hr.size());
		assertEquals(80, (int) field(hr.get(3), "heartRate"));
		assertEquals(12000L, (long) field(hr.get(3), "utc") - (long) field(hr.get(0), "utc"));
		assertEquals(System.currentTimeMillis(), (long) field(hr.get(3), "utc"), 3000);
		assertTrue(waitFor(() -> belt.acks().size() >= 2, 2000));
	}
}
