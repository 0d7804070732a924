/*
 * Checks ScaleManager in protocol type 2 against an OldProtocolScalePeer that already holds one
 * user, with id 1 and height 160. Connecting with a ScaleUser makes the phone set the clock and
 * the unit and then send the user. The scale files that user under the next free id. Weighings,
 * body data and a stored record then come back through the old-protocol listener, and teardown
 * closes the connection and puts the protocol type back to 1.
 */
package com.belnolix.devicelib.scale;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belnolix.devicelib.BleTestSupport;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.scale.api.ScaleManager;
import com.belnolix.devicelib.scale.api.entity.ScaleUser;
import com.belnolix.devicelib.scale.api.interfaces.ScaleOldProtocolDataListener;
import com.belnolix.devicelib.scale.api.interfaces.ScaleUserInfoCallBack;
import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.entity.Time;
import com.belnolix.devicelib.utils.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubdevice.ble.scale.OldProtocolScalePeer;

/** ScaleManager with an old-protocol (FC00) scale, through the BLE stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldProtocolScaleTest {

	private OldProtocolScalePeer scale;
	private final List<List<BUserInfo>> userLists = new CopyOnWriteArrayList<>();
	private final List<Integer> ids = new CopyOnWriteArrayList<>();
	private final List<Double> weights = new CopyOnWriteArrayList<>();
	private final List<BUserFatInfo> fats = new CopyOnWriteArrayList<>();
	private final List<BHistoryDataInfo> records = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() {
		BleTestSupport.phoneWithBluetoothOn();
		scale = new OldProtocolScalePeer("OKOK", "C8:B2:1E:00:00:02");
		// This existing user makes the id given to the new user 2 rather than 1.
		scale.addUser(new OldProtocolScalePeer.User(1, 160, 55, 0));
		scale.switchOn();
	}

	@After
	public void tearDown() {
		ScaleManager.getInstance().disconnect(false);
		ScaleManager.getInstance().closeDevice();
		// Teardown sets type 1 again on the instance from getInstance, so type 2 set by these
		// tests is not left in place for any test that does not set the type itself.
		ScaleManager.getInstance().setProtocolType(1);
		scale.switchOff();
	}

	@Test
	public void syncsTheUserThenReportsWeightBodyDataAndRecords() {
		ScaleManager manager = ScaleManager.getInstance();
		manager.setProtocolType(2);
		manager.setScaleUserInfoCallBack(new ScaleUserInfoCallBack() {
			@Override
			public void onSucess(List<BUserInfo> users) {
				userLists.add(users);
			}

			@Override
			public void onSuccessGetID(String mac, int id) {
				ids.add(id);
			}
		});
		manager.setOldScaleDataListener(new ScaleOldProtocolDataListener() {
			@Override
			public void onFatDataChange(String mac, BUserFatInfo fat) {
				fats.add(fat);
			}

			@Override
			public void onHistoryDataChange(String mac, BHistoryDataInfo record) {
				records.add(record);
			}

			@Override
			public void onStableWeightData(String mac, double weight) {
				weights.add(weight);
			}
		});
		ScaleUser user = new ScaleUser();
		user.setHeight(175);
		user.setAge(30);
		user.setSex(1);
		// No unit is set here, so the scale must end up in kg.
		assertTrue(manager.connectDevice(new BaseDevice(DeviceType.Scale, scale.mac(), scale.name()), user));
		// time, unit, then the user: the scale gives it the next free id and the phone picks it
		assertTrue(waitFor(() -> scale.currentUser() != null, 15000));
		assertTrue(Math.abs(scale.clockSeconds() - TimeUtils.getLocalUTC()) <= 2);
		assertEquals(OldProtocolScalePeer.UNIT_KG, scale.unit());
		assertEquals(2, scale.currentUser().id);
		assertEquals(175, scale.currentUser().height);
		assertEquals(2, ids.get(0).intValue());
		// The user list holds both users, and the one at index 1 is the existing user with height
		// 160.
		assertEquals(2, userLists.get(0).size());
		assertEquals(160, userLists.get(0).get(1).getHeight());

		// Impedance 500, then the weights 74.1 and 75.6. Only the final 75.6 is reported as the
		// stable weight.
		scale.weigh(500, 74.1, 75.6);
		assertTrue(waitFor(() -> fats.size() == 1, 5000));
		assertEquals(75.6, weights.get(0), 0.001);
		BUserFatInfo fat = fats.get(0);
		assertEquals(2, fat.getUser().getId());
		assertEquals(75.6f, fat.getUser().getWeight(), 0.001f);
		// BMI uses the height sent at connect: 75.6 / (1.75 × 1.75) = 75.6 / 3.0625 ≈ 24.686,
		// given as 24.7.
		assertEquals(24.7f, fat.getBmi(), 0.001f);

		// The record is two hours old, in seconds, and is stored under the current user, whose id
		// is 2.
		long at = System.currentTimeMillis() / 1000 - 7200;
		scale.sendStored(at, scale.currentUser(), 76.0, 490);
		assertTrue(waitFor(() -> records.size() == 1, 5000));
		assertNotNull(records.get(0).getHistoryData());
		assertEquals(76.0f, records.get(0).getHistoryData().getUser().getWeight(), 0.001f);
		// The times are compared through their formatted form, after turning the seconds into
		// milliseconds.
		assertEquals(new Time(at * 1000).getFormatTime(), records.get(0).getHistoryTime().getFormatTime());
		// the phone acknowledges the weight, the body data and the record
		assertTrue(waitFor(() -> scale.receipts().containsAll(java.util.Arrays.asList(2, 3, 5, 7)), 3000));
	}

	/** Units run 0 to 3; an invalid one used to be retried forever, so the user never went out. */
	@Test
	public void anInvalidUnitStillLetsTheUserThrough() {
		ScaleManager manager = ScaleManager.getInstance();
		manager.setProtocolType(2);
		ScaleUser user = new ScaleUser();
		user.setHeight(175);
		user.setAge(30);
		user.setSex(1);
		// Units run from 0 to 3, so 7 is out of range. Connecting must still get through to
		// sending the user.
		user.setUnit(7);
		assertTrue(manager.connectDevice(new BaseDevice(DeviceType.Scale, scale.mac(), scale.name()), user));
		assertTrue(waitFor(() -> scale.currentUser() != null, 15000));
		// The height 175 shows that the user sent in this test reached the scale, even though the
		// unit was invalid.
		assertEquals(175, scale.currentUser().height);
	}
}
