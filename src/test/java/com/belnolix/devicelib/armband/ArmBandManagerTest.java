/*
 * Connects ArmBandManager to an arm band peer before each test and records every real-time
 * callback through a Rig proxy. The tests set battery, pulse and running values on the peer and
 * wait for the matching callbacks. They also sync history through a second proxied callback. A raw
 * measurement built by hand checks a flag combination the peer's own pulse never sends. The link
 * is closed after each test.
 */
package com.belnolix.devicelib.armband;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.armband.api.ArmBandManager;
import com.belnolix.devicelib.armband.api.entity.HistoryDataEntity;
import com.belnolix.devicelib.armband.api.entity.StepFrequencyEntity;
import com.belnolix.devicelib.armband.api.interfaces.*;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.PureStepHistoryData;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.armband.ArmBandPeer;

/** ArmBandManager against an arm band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArmBandManagerTest {

	/** The arm band, able to send a measurement whose flags its own pulse never sets. */
	private static class Band extends ArmBandPeer {
		Band() {
			super("ARM", "C8:B2:1E:00:03:01");
		}

		/**
		 * Each int keeps only its low 8 bits, so values such as 0xBC can be written without casts.
		 */
		void measure(int... bytes) {
			byte[] m = new byte[bytes.length];
			for (int i = 0; i < m.length; i++) {
				m[i] = (byte) bytes[i];
			}
			send(HR_MEASUREMENT, m);
		}
	}

	private Band band;
	private ArmBandManager am;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		band = Rig.connect(ArmBandManager::getInstance, new Band(), DeviceType.ArmBand);
		am = ArmBandManager.getInstance();
		// The listener is registered only after real-time is on and the band has settled, so no
		// report from the connection phase is recorded.
		assertTrue(waitFor(() -> band.isRealTimeOn() && band.settled(), 15000));
		am.registerRealTimeDataListner(heard.as(RealTimeDataListener.class));
	}

	@After
	public void disconnect() {
		Rig.disconnect(am, band);
	}

	@Test
	public void reportsHeartRateAndBattery() {
		band.setBattery(57);
		band.pulse(88, 700, 690);
		// Returns true once the request has been sent; the level itself arrives through
		// onGotBatteryLevel.
		assertTrue(am.getBatteryLevel());
		assertTrue(waitFor(() -> heard.has("onRealTimeHeartRateData") && heard.has("onGotBatteryLevel"), 3000));
		RTHeartRate rt = heard.last("onRealTimeHeartRateData", 1);
		assertEquals(88, rt.getHeartRate());
		assertEquals(Arrays.asList(700, 690), rt.getIntervalList());
		assertEquals(57, (int) heard.last("onGotBatteryLevel", 1));
	}

	@Test
	public void reportsStepFrequency() {
		band.run(240, 162);
		// Waits for the report whose total reaches 240 rather than for any report, and then reads
		// the frequency from that same last report.
		assertTrue(waitFor(() -> heard.has("onRealTimeStepFrequencyData")
				&& heard.<StepFrequencyEntity>last("onRealTimeStepFrequencyData", 1).getTotalSteps() == 240, 3000));
		assertEquals(162, heard.<StepFrequencyEntity>last("onRealTimeStepFrequencyData", 1).getStepFrequency());
	}

	@Test
	public void syncsStepSegmentsAndHeartRate() {
		band.run(300, 150);
		band.pulse(91);
		am.synchHistoryData(heard.as(SynchHistoryDataCallBack.class));
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		List<PureStepHistoryData> steps = heard.<HistoryDataEntity>last("onSynchAllHistoryData", 1).getPureStepHistoryDataList();
		List<HeartRateData> hr = heard.<HistoryDataEntity>last("onSynchAllHistoryData", 1).getListHeartRateData();
		assertEquals(1, steps.size());
		assertEquals(300, steps.get(0).getSteps());
		assertEquals(91, hr.get(0).getHeartRate());
		// The sync reports state 9 as its last state change.
		assertEquals(9, (int) heard.last("onSynchStateChange", 1));
	}

	/** Flags 0x19: a 16-bit rate, the energy field, then RR; byte 0 was ignored, so 0x2C (44) was read and no interval. */
	@Test
	public void readsASixteenBitHeartRateAfterTheFlags() {
		// Reading the rate as two little-endian bytes gives 0x012C = 300; the two energy bytes are
		// skipped, and 0xBC 0x02 gives an RR of 0x02BC = 700.
		band.measure(0x19, 0x2C, 0x01, 0x10, 0x00, 0xBC, 0x02);
		assertTrue(waitFor(() -> heard.has("onRealTimeHeartRateData"), 3000));
		RTHeartRate rt = heard.last("onRealTimeHeartRateData", 1);
		assertEquals(300, rt.getHeartRate());
		assertEquals(Arrays.asList(700), rt.getIntervalList());
	}
}
