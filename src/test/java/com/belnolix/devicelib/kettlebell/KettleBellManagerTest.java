/*
 * Checks KettleBellManager against a KettleBellPeer for battery reporting and for syncing stored
 * training sessions, including one that fills more than sixteen packets. Setup connects through
 * Rig and waits until the peer has real-time reporting on and has settled. Teardown disconnects.
 * The shared Rig records listener calls, and the tests read typed arguments from it.
 */
package com.belnolix.devicelib.kettlebell;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.SportTypeCntEntity;
import com.belnolix.devicelib.kettlebell.api.KettleBellManager;
import com.belnolix.devicelib.kettlebell.api.entity.HistoryDataEntity;
import com.belnolix.devicelib.kettlebell.api.interfaces.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.kettlebell.KettleBellPeer;

/** KettleBellManager against a kettlebell stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KettleBellManagerTest {

	private KettleBellPeer bell;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		bell = Rig.connect(KettleBellManager::getInstance, new KettleBellPeer("KB", "C8:B2:1E:00:04:01"), DeviceType.KettleBell);
		// The tests start only after real-time mode is on and setup traffic has ended. The limit
		// is 15 s.
		assertTrue(waitFor(() -> bell.isRealTimeOn() && bell.settled(), 15000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(KettleBellManager.getInstance(), bell);
	}

	/** getInstance() made a new manager each call, so this listener and read reached one never connected. */
	@Test
	public void reportsTheBatteryInRealTime() {
		KettleBellManager.getInstance().registerRealTimeDataListener(heard.as(RealTimeDataListener.class));
		bell.setBattery(33);
		// The battery level is requested directly, and the answer comes back through the real-time
		// listener as argument 2 of onGotBatteryLevel.
		assertTrue(KettleBellManager.getInstance().getBatteryLevel());
		assertTrue(waitFor(() -> heard.has("onGotBatteryLevel"), 3000));
		assertEquals(33, (int) heard.last("onGotBatteryLevel", 2));
	}

	@Test
	public void syncsTrainingSessions() {
		KettleBellManager km = KettleBellManager.getInstance();
		// After the weight 12, the values end in exercise pairs of type and seconds: (1, 60) and
		// (2, 90). The session therefore spans (60 + 90) × 1000 = 150000 ms.
		bell.train(12, 1, 1, 60, 2, 90);
		km.registerSynchHistoryDataCallBack(heard.as(SynchHistoryDataCallBack.class));
		assertEquals(8, km.synchHistoryData());
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		List<SportTypeCntEntity> s = heard.<HistoryDataEntity>last("onSynchAllHistoryData", 2).getListSportTypeCntData();
		assertEquals(1, s.size());
		assertEquals(12, s.get(0).getWeight());
		assertEquals(150000L, s.get(0).getEndSportUtc() - s.get(0).getStartSportUtc());
		List<SportTypeCntEntity.SingleSportTypeTimer> items = s.get(0).getSingleSportTypeCntList();
		// Index 1 is the second pair, which lasts 90 s.
		assertEquals(90L, items.get(1).getSportDuration());
	}

	/** 81 exercises make a 17-packet container whose last packet wraps to sequence 0; the phone used to start over there and lose the session. */
	@Test
	public void syncsASessionLongerThanSixteenPackets() {
		KettleBellManager km = KettleBellManager.getInstance();
		// 81 pairs, each of type 1, lasting 10 + i seconds, so the last one, at i = 80, lasts 90
		// s.
		int[] pairs = new int[2 * 81];
		for (int i = 0; i < 81; i++) {
			pairs[2 * i] = 1;
			pairs[2 * i + 1] = 10 + i;
		}
		bell.train(12, 1, pairs);
		km.registerSynchHistoryDataCallBack(heard.as(SynchHistoryDataCallBack.class));
		assertEquals(8, km.synchHistoryData());
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		List<SportTypeCntEntity> s = heard.<HistoryDataEntity>last("onSynchAllHistoryData", 2).getListSportTypeCntData();
		assertEquals(1, s.size());
		List<SportTypeCntEntity.SingleSportTypeTimer> items = s.get(0).getSingleSportTypeCntList();
		// All 81 exercises must arrive in one session, and the last must keep its 90 s duration,
		// so none of the packets may be dropped or repeated.
		assertEquals(81, items.size());
		assertEquals(90L, items.get(80).getSportDuration());
	}
}
