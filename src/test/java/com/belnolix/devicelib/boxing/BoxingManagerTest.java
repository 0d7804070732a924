/*
 * Checks BoxingManager against a BoxingPeer over the test BLE link. Each test starts from a
 * connection made by Rig.connect, and setup then waits until the peer has real-time reporting on
 * and has settled. Each test ends with Rig.disconnect. Punches made on the peer reach the phone
 * and come out through a registered listener or callback. The shared Rig records each call, and
 * last(method, i) reads one argument of the latest call.
 */
package com.belnolix.devicelib.boxing;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.boxing.api.BoxingManager;
import com.belnolix.devicelib.boxing.api.interfaces.*;
import com.belnolix.devicelib.boxing.protocol.entity.FistInfoBase;
import com.belnolix.devicelib.boxing.protocol.entity.FistType;
import com.belnolix.devicelib.boxing.protocol.entity.RealTimeFistInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.boxing.BoxingPeer;

/** BoxingManager against a boxing sensor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoxingManagerTest {

	private BoxingPeer bag;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		bag = Rig.connect(BoxingManager::getInstance, new BoxingPeer("BOX", "C8:B2:1E:00:05:01"), DeviceType.Boxing);
		// The tests punch only once the peer reports real-time mode on and settled, so no setup
		// exchange is still running. The 15 s limit covers the whole connect and setup sequence.
		assertTrue(waitFor(() -> bag.isRealTimeOn() && bag.settled(), 15000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(BoxingManager.getInstance(), bag);
	}

	/** getInstance() made a new manager each call, so this listener sat on one never connected. */
	@Test
	public void reportsEachPunch() {
		BoxingManager.getInstance().registerRealTimeDataListener(heard.as(RealTimeDataListener.class));
		// The test checks three of the values given here as they come back in the decoded punch:
		// power 35.5, speed 7.25 and distance 0.62. The first punch of the session is numbered 1.
		bag.punch(2, 180, 220, 35.5, 7.25, 0.62);
		assertTrue(waitFor(() -> heard.has("onRealTimeFistData"), 3000));
		RealTimeFistInfo p = heard.last("onRealTimeFistData", 2);
		assertEquals(1, p.getFistNum());
		assertEquals(FistType.getInstance(2), p.getFistType());
		assertEquals(35.5, p.getFistPower(), 1e-9);
		assertEquals(7.25, p.getFistSpeed(), 1e-9);
		assertEquals(0.62, p.getFistDistance(), 1e-9);
		// getUtc is in milliseconds and must lie within 3 s of the test's own clock.
		assertEquals(System.currentTimeMillis(), (long) p.getUtc(), 3000);
	}

	@Test
	public void syncsStoredPunches() {
		BoxingManager bm = BoxingManager.getInstance();
		bag.punch(1, 150, 200, 20, 5, 0.5);
		bag.punch(3, 160, 210, 40, 9, 0.7);
		// The callback is registered after both punches are stored, so they can only arrive
		// through the history sync, not through real-time reporting.
		bm.registerSynchHistoryDataCallBack(heard.as(SynchHistoryDataCallBack.class));
		assertEquals(8, bm.synchHistoryData());
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		List<FistInfoBase> punches = heard.last("onSynchAllHistoryData", 2);
		assertEquals(2, punches.size());
		// Stored punches come back in the order they were made, so the second one, with power 40,
		// is at index 1.
		assertEquals(40.0, punches.get(1).getFistPower(), 1e-9);
	}
}
