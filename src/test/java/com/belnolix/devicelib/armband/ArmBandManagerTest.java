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
		RTHeartRate rt = heard.last("onRealTimeHeartRateData", 1);
		assertEquals(88, rt.getHeartRate());
		assertEquals(Arrays.asList(700, 690), rt.getIntervalList());
		assertEquals(57, (int) heard.last("onGotBatteryLevel", 1));
	}

	@Test
	public void reportsStepFrequency() {
		band.run(240, 162);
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
		assertEquals(9, (int) heard.last("onSynchStateChange", 1));
	}
}
