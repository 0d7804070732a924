/*
 * Connects JumpManager to a JumpRopePeer through Rig, sends two jump reports, and checks the two
 * objects each onJumpData call delivers. Argument 1 is the sport values and argument 2 is the raw
 * data, which is the reverse of the cadence test's order. The finally block disconnects even when
 * an assertion fails.
 */
package com.belnolix.devicelib.jump;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.jump.api.JumpManager;
import com.belnolix.devicelib.jump.api.entity.JumpPrimitivData;
import com.belnolix.devicelib.jump.api.entity.JumpSportData;
import com.belnolix.devicelib.jump.api.interfaces.JumpDataListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.ble.jump.JumpRopePeer;

/** JumpManager against a jump rope stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JumpManagerTest {

	@Test
	public void connectsAndDecodesJumps() {
		Rig heard = new Rig();
		JumpRopePeer rope = Rig.connect(JumpManager::getInstance, new JumpRopePeer("ROPE", "C8:B2:1E:00:09:01"), DeviceType.Jump);
		JumpManager jm = JumpManager.getInstance();
		try {
			jm.setJumpDataListener(heard.as(JumpDataListener.class));
			rope.jump(10, 5.0);
			// The sport values follow this latest report: 12 jumps and 6.0 s. The raw data totals
			// both reports: 10 + 12 = 22.
			rope.jump(12, 6.0);
			assertTrue(waitFor(() -> heard.of("onJumpData").size() == 2, 3000));
			JumpSportData sport = heard.last("onJumpData", 1);
			assertEquals(12, sport.getJumpNumbers());
			// The time is in 1/1024 s units: 6.0 s × 1024 = 6144.
			assertEquals(6144, sport.getJumpTime());
			assertEquals(22, heard.<JumpPrimitivData>last("onJumpData", 2).getJumpData());
		} finally {
			Rig.disconnect(jm, rope);
		}
	}
}
