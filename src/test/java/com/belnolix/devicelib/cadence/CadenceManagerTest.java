/*
 * Connects CadenceManager to a CadencePeer through Rig, sends two pedalling reports, and checks
 * the two objects that each onCadenceData call delivers. Argument 1 is the raw wheel count and
 * argument 2 is the derived sport values. Disconnection happens in a finally block, so a failed
 * assertion still tears the link down.
 */
package com.belnolix.devicelib.cadence;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.cadence.api.CadenceManager;
import com.belnolix.devicelib.cadence.api.entity.CadencePrimitivEntity;
import com.belnolix.devicelib.cadence.api.entity.CadenceSportEntity;
import com.belnolix.devicelib.cadence.api.interfaces.CadenceListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.ble.cadence.CadencePeer;

/** CadenceManager against a speed and cadence sensor stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CadenceManagerTest {

	@Test
	public void connectsAndDecodesWheelAndCrankTurns() {
		Rig heard = new Rig();
		CadencePeer sensor = Rig.connect(CadenceManager::getInstance, new CadencePeer("CSC", "C8:B2:1E:00:08:01"), DeviceType.Cadence);
		CadenceManager cm = CadenceManager.getInstance();
		try {
			assertTrue(cm.isChannelOpened());
			cm.setCadenceDataListener(heard.as(CadenceListener.class));
			// The second report carries 6 wheel turns, 3 crank turns and 2.0 s. The sport values
			// follow this latest report, while the raw wheel number totals both reports: 4 + 6 =
			// 10.
			sensor.pedal(4, 2, 1.0);
			sensor.pedal(6, 3, 2.0);
			assertTrue(waitFor(() -> heard.of("onCadenceData").size() == 2, 3000));
			CadenceSportEntity sport = heard.last("onCadenceData", 2);
			assertEquals(6, sport.getWheelClyNumber());
			assertEquals(3, sport.getCadenceClyNumber());
			// The time is in 1/1024 s units: 2.0 s × 1024 = 2048.
			assertEquals(2048, sport.getWheelTime());
			assertEquals(2f, sport.getCadenceRate(), 0);
			assertEquals(10, heard.<CadencePrimitivEntity>last("onCadenceData", 1).getWheelNum());
		} finally {
			// This runs even when an assertion fails, so the next test does not start with the
			// sensor still connected.
			Rig.disconnect(cm, sensor);
		}
	}
}
