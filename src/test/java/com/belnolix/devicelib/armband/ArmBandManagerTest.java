package com.belnolix.devicelib.armband;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static com.belnolix.devicelib.Rig.field;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.armband.api.ArmBandManager;
import com.belnolix.devicelib.armband.api.interfaces.*;
import com.belnolix.devicelib.base.entity.DeviceType;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.armband.ArmBandPeer;

/** ArmBandManager against an arm band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ArmBandManagerTest {

	private ArmBandPeer band;
	private ArmBandManager am;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		band = Rig.connect(ArmBandManager::getInstance, new ArmBandPeer("ARM", "C8:B2:1E:00:03:01"), DeviceType.ArmBand);
		am = ArmBandManager.getInstance();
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
		assertTrue(am.getBatteryLevel());
		assertTrue(waitFor(() -> heard.has("onRealTimeHeartRateData") && heard.has("onGotBatteryLevel"), 3000));
		assertEquals(88, (int) field(heard.last("onRealTimeHeartRateData", 1), "heartRate"));
		assertEquals(Arrays.asList(700, 690), field(heard.last("onRealTimeHeartRateData", 1), "intervalList"));
		assertEquals(57, (int) heard.last("onGotBatteryLevel", 1));
	}

	@Test
	public void reportsStepFrequency() {
		band.run(240, 162);
		assertTrue(waitFor(() -> heard.has("onRealTimeStepFrequencyData")
				&& (int) field(heard.last("onRealTimeStepFrequencyData", 1), "totalSteps") == 240, 3000));
		assertEquals(162, (int) field(heard.last("onRealTimeStepFrequencyData", 1), "stepFrequency"));
	}

	@Test
	public void syncsStepSegmentsAndHeartRate() {
		band.run(300, 150);
		band.pulse(91);
		am.synchHistoryData(heard.as(SynchHistoryDataCallBack.class));
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		List<?> steps = field(heard.last("onSynchAllHistoryData", 1), "pureStepHistoryDataList");
		List<?> hr = field(heard.last("onSynchAllHistoryData", 1), "listHeartRateData");
		assertEquals(1, steps.size());
		assertEquals(300, (int) field(steps.get(0), "steps"));
		assertEquals(91, (int) field(hr.get(0), "heartRate"));
		assertEquals(9, (int) heard.last("onSynchStateChange", 1));
	}
}
