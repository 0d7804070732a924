/*
 * Checks HeartRateMonitorManager against a HeartRateBeltPeer for real-time heart rate and for
 * syncing stored readings. Setup connects through Rig and waits until the channel is open, the
 * belt's clock has been set and history notifications are off. Each test therefore starts from an
 * idle, synchronised belt. A shared Rig records listener calls, and teardown disconnects through
 * Rig.
 */
package com.belnolix.devicelib.heartrate;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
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
		// Requiring history notifications to be off keeps readings left over from a startup sync
		// out of the tests.
		assertTrue(waitFor(() -> hm.isChannelOpened() && belt.isClockSet() && !belt.isNotifying(HeartRateBeltPeer.HISTORY), 5000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(hm, belt);
	}

	@Test
	public void reportsHeartRateInRealTime() {
		hm.registerRealTimeDataListener(heard.as(RealTimeDataListener.class));
		// The first value is the heart rate and the rest are the R-R intervals. These come back as
		// the list [900, 910] in argument 2 of onRealTimeData.
		belt.pulse(66, 900, 910);
		assertTrue(waitFor(() -> heard.has("onRealTimeData"), 3000));
		RTHeartRate rt = heard.last("onRealTimeData", 2);
		assertEquals(66, rt.getHeartRate());
		assertEquals(Arrays.asList(900, 910), rt.getIntervalList());
	}

	@Test
	public void syncsStoredHeartRates() {
		// Four readings are stored before the listener is registered, so they arrive only through
		// the sync.
		belt.wear(70, 72, 75, 80);
		hm.registerSynchHistoryDataListener(heard.as(SynchHistoryDataListener.class));
		assertEquals(8, hm.synchHistoryData());
		assertTrue(waitFor(() -> heard.has("onGotAllHistoryData"), 5000));
		List<RTHeartRate> hr = heard.last("onGotAllHistoryData", 2);
		assertEquals(4, hr.size());
		assertEquals(80, hr.get(3).getHeartRate());
		// From the first to the fourth reading is three intervals totalling 12000 ms. The newest
		// reading must also be within 3 s of now.
		assertEquals(12000L, hr.get(3).getUtc() - hr.get(0).getUtc());
		assertEquals(System.currentTimeMillis(), hr.get(3).getUtc(), 3000);
		// The phone must send at least two acknowledgements to the belt while syncing.
		assertTrue(waitFor(() -> belt.acks().size() >= 2, 2000));
	}
}
