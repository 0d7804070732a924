/*
 * Runs TrackerManager in protocol type 2 against an OldTrackerPeer band. Each test connects
 * through Rig, acts on the manager or on the band, then polls with waitFor until the band's
 * recorded state or the calls captured by heard show the result. TrackerManager is a shared
 * singleton, so setup switches it to type 2 and teardown switches it back to 1 for later tests.
 */
package com.belnolix.devicelib.tracker;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.StepData;
import com.belnolix.devicelib.tracker.api.TrackerManager;
import com.belnolix.devicelib.tracker.api.entity.*;
import com.belnolix.devicelib.tracker.api.interfaces.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.tracker.OldTrackerPeer;

/** TrackerManager on the old protocol (FC00) against an old wristband stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldTrackerProtocolTest {

	private OldTrackerPeer band;
	private TrackerManager tm;
	/**
	 * Collects the calls made on listeners obtained from as(...), so tests can poll has(name) and
	 * read the delivered values back with last.
	 */
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		band = Rig.connect(() -> {
			TrackerManager m = TrackerManager.getInstance();
			// User and sleep settings are set inside the supplier, before the link opens, so the
			// manager can answer the band's requests as soon as they arrive.
			m.setProtocolType(2);
			m.setUserBodyInfo(TrackerManagerTest.user());
			m.setUserSleep(TrackerManagerTest.sleepTime());
			return m;
		}, new OldTrackerPeer("OLDBAND", "C8:B2:1E:00:02:01"), DeviceType.Tracker);
		tm = TrackerManager.getInstance();
	}

	@After
	public void disconnect() {
		Rig.disconnect(tm, band);
		// Restores type 1 on the singleton; without it, later tests would speak the old protocol.
		tm.setProtocolType(1);
	}

	@Test
	public void answersTheBandsUserClockAndSleepRequests() {
		assertTrue(waitFor(() -> band.isClockSet() && band.user() != null && band.sleepSchedule() != null, 3000));
		// The expected clock is UTC seconds plus the zone's raw offset, so the band holds local
		// standard time; the 2 s delta covers the time taken to connect.
		assertEquals(System.currentTimeMillis() / 1000 + TimeZone.getDefault().getRawOffset() / 1000, band.clockSeconds(), 2);
		// The weight of 65.5 arrives as 65, with the fraction dropped.
		assertArrayEquals(new int[]{65, 30, 170, 24, 1, 8000}, band.user());
		// The 22:45, 06:30 and 08:00 times, each split into hour and minute.
		assertArrayEquals(new int[]{22, 45, 6, 30, 8, 0}, band.sleepSchedule());
	}

	/** AnalyzeFuntion cut 3 hex digits (1.5 bytes) off each sleep packet, losing its last state. */
	@Test
	public void syncsStepsAndEverySleepState() {
		band.walk(30);
		// Three sleep states; the checks below require the third one, value 3 at index 2, to
		// arrive.
		band.sleep(1, 2, 3);
		tm.synchHistoryData(heard.as(SynchHistoryDataCallBack.class));
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		HistoryDataEntity h = heard.last("onSynchAllHistoryData", 1);
		List<StepData> steps = h.getListStep();
		List<SleepData> sleep = h.getListSleep();
		assertEquals(1, steps.size());
		assertEquals(30, steps.get(0).getStepdata());
		assertEquals(3, sleep.size());
		assertEquals(3, sleep.get(2).getSleepdata());
		// Waits for the band to record three acknowledgements after the sync.
		assertTrue(waitFor(() -> band.acks().size() == 3, 2000));
	}

	@Test
	public void reportsRealTimeSteps() {
		tm.registerRealTimeDataListner(heard.as(RealTimeDataListner.class));
		band.walk(500);
		assertTrue(waitFor(() -> heard.has("onRealTimeData"), 3000));
		RealTimeData rt = heard.last("onRealTimeData", 1);
		assertEquals(500, rt.getSteps());
		// For 500 steps the manager reports 20 kcal and a distance of 0.35, which is 0.0007 per
		// step.
		assertEquals(20f, rt.getCalorie(), 0);
		assertEquals(0.35f, rt.getDistance(), 0.001);
	}

	@Test
	public void announcesACall() {
		tm.sendAndroidCallinfo("10086", 1);
		assertTrue(waitFor(() -> band.isRinging(), 3000));
		// State 0 stops the ringing that state 1 started for the same number.
		tm.sendAndroidCallinfo("10086", 0);
		assertTrue(waitFor(() -> !band.isRinging(), 3000));
	}
}
