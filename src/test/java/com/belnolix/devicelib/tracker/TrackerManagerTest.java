/*
 * Runs TrackerManager in protocol type 1 against a TrackerPeer band. Setup connects through Rig
 * and waits until the band has finished its connect-time exchange. Each test then drives the
 * manager, or makes the band act, and checks either the values the band decoded or the listener
 * calls recorded by heard. user() and sleepTime() are shared with the old-protocol test, so both
 * protocols encode the same inputs.
 */
package com.belnolix.devicelib.tracker;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.base.protocol.entity.SleepData;
import com.belnolix.devicelib.base.protocol.entity.StepData;
import com.belnolix.devicelib.tracker.api.TrackerManager;
import com.belnolix.devicelib.tracker.api.entity.*;
import com.belnolix.devicelib.tracker.api.interfaces.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.tracker.TrackerPeer;

/** TrackerManager (new protocol) against a wristband stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

	private TrackerPeer band;
	private TrackerManager tm;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		band = Rig.connect(() -> {
			// Type 1 is set before the connection opens, even if an earlier test left the
			// singleton on another type.
			TrackerManager.getInstance().setProtocolType(1);
			return TrackerManager.getInstance();
		}, new TrackerPeer("BAND", "C8:B2:1E:00:01:01"), DeviceType.Tracker);
		tm = TrackerManager.getInstance();
		// Tests begin only after real-time reporting is on and the band has settled, so the
		// connect-time traffic does not mix with what each test sends. The wait allows up to 15 s.
		assertTrue(waitFor(() -> band.isRealTimeOn() && band.settled(), 15000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(tm, band);
	}

	@Test
	public void setsTheClockAndTheUser() {
		// The clock is checked as in the old-protocol test: UTC plus the raw offset, within 2 s.
		assertEquals(System.currentTimeMillis() / 1000 + TimeZone.getDefault().getRawOffset() / 1000, band.clockSeconds(), 2);
		tm.setUserBodyInfo(user());
		assertTrue(waitFor(() -> band.body() != null, 3000));
		// The weight goes out in tenths, so 65.5 kg becomes 655.
		assertArrayEquals(new int[]{655, 30, 170, 70, 1, 8000}, band.body());
	}

	@Test
	public void setsEachAlarmAndTheReminders() {
		// Alarm 1 repeats on days 1 to 5 with a plain time; alarm 2 has repeat day 0 and a full
		// date and time.
		tm.setAlarmPlan(Arrays.asList(alarm(1, new int[]{1, 2, 3, 4, 5}, "Up", "07:30"), alarm(2, new int[]{0}, "Go", "2030-01-02 08:15")));
		RemindEntity remind = new RemindEntity();
		remind.setWeChat(1);
		tm.setAndroidRemindSwitch(remind);
		assertTrue(waitFor(() -> band.alarms().size() == 2 && band.messageMask() != 0, 3000));
		// Days 1 to 5 become mask bits 1 to 5, giving 2+4+8+16+32 = 62; the hour is printed
		// without its leading zero.
		assertEquals("alarm 1 7:30 days 62 Up", band.alarms().get(0).toString());
		TimeZone z = TimeZone.getDefault();
		// The expected seconds add the raw offset minus the zone's actual offset at that instant.
		// This correction is zero when daylight saving is not in force.
		assertEquals(1893572100L + (z.getRawOffset() - z.getOffset(1893572100000L)) / 1000, band.alarms().get(1).localTime);
		// Alarms numbered 1 and 2 set bits 1 and 2, giving 2+4 = 6.
		assertEquals(6, band.alarmMask());
		// Three bits, 256+1024+2048 = 3328, are expected even though only WeChat was switched on.
		assertEquals((1 << 8) | (1 << 10) | (1 << 11), band.messageMask());
	}

	/** 65.5 kg, 30 years, 170 cm, male, 8000 steps a day (also the old protocol's test). */
	static TrackerUser user() {
		TrackerUser user = new TrackerUser();
		user.setWeight(65.5f);
		user.setAge(30);
		user.setHeight(170);
		user.setSex(1);
		user.setTarget(8000);
		return user;
	}

	/** To bed 22:45, up 06:30 on weekdays and 08:00 at the weekend. */
	static UserSleepTime sleepTime() {
		UserSleepTime sleep = new UserSleepTime();
		sleep.setStartTime("22:45");
		sleep.setNormalGetUpTime("06:30");
		sleep.setWeekGetUpTime("08:00");
		return sleep;
	}

	/**
	 * Builds an alarm that is switched on (open status 1) with the given number, repeat days, name
	 * and time.
	 */
	private static AlarmPlanEntity alarm(int numbers, int[] repeatDay, String planName, String remindTime) {
		AlarmPlanEntity a = new AlarmPlanEntity();
		a.setNumbers(numbers);
		a.setRepeatDay(repeatDay);
		a.setPlanName(planName);
		a.setRemindTime(remindTime);
		a.setOpenStatus(1);
		return a;
	}

	/** Commands pushed back to back were encoded side by side, so one could stay behind for good. */
	@Test
	public void sendsEveryQueuedCommandOnce() {
		for (int i = 1; i <= 20; i++) {
			tm.setCameraSwitch(i);
		}
		// The result of the wait is ignored; the size and distinct-value checks below report what
		// actually arrived.
		waitFor(() -> band.frames(1, 15).size() >= 20, 5000);
		Set<Byte> got = new HashSet<>();
		// Collects the first value byte of every (1, 15) frame; the camera values 1 to 20 should
		// all appear.
		band.frames(1, 15).forEach(f -> got.add(f.value[0]));
		assertEquals(20, band.frames(1, 15).size());
		// Twenty frames carrying twenty distinct values means each queued command went out exactly
		// once, with none dropped or repeated.
		assertEquals(20, got.size());
	}

	@Test
	public void setsHealthRemindersAndSleep() {
		HealthSetEntity health = new HealthSetEntity();
		health.setAmStartHH(9);
		health.setAmEndHH(12);
		health.setPmStartHH(14);
		health.setPmEndHH(18);
		health.setPmEndMM(30);
		health.setIntervalTime(60);
		tm.setHealthInfo(health, 1);
		tm.setUserSleep(sleepTime());
		tm.setHealthSwitch(1, 1);
		assertTrue(waitFor(() -> band.sleepSchedule() != null && band.healthSwitch() == 3, 3000));
		// Unset minutes read as 0: AM 9:00 to 12:00, PM 14:00 to 18:30, then the interval of 60.
		assertArrayEquals(new int[]{9, 0, 12, 0, 14, 0, 18, 30, 60}, band.window(7));
		// The sleep times 22:45, 06:30 and 08:00 as hour and minute pairs, after a leading 1 and
		// before 10 and 40.
		assertArrayEquals(new int[]{1, 22, 45, 6, 30, 8, 0, 10, 40}, band.sleepSchedule());
	}

	@Test
	public void syncsStepsSleepDayTotalsAndHeartRate() {
		band.walk(120);
		band.sleep(1, 2, 3);
		band.pulse(72);
		// synchHistoryData returns 8 at once; the synced data comes later through
		// onSynchAllHistoryData.
		assertEquals(8, tm.synchHistoryData(heard.as(SynchHistoryDataCallBack.class)));
		assertTrue(waitFor(() -> heard.has("onSynchAllHistoryData"), 5000));
		HistoryDataEntity h = heard.last("onSynchAllHistoryData", 1);
		List<StepData> steps = h.getListStep();
		List<SleepData> sleep = h.getListSleep();
		assertEquals(1, steps.size());
		assertEquals(120, steps.get(0).getStepdata());
		assertEquals(3, sleep.size());
		assertEquals(3, sleep.get(2).getSleepdata());
		// The day total equals the 120 steps walked, and the first heart-rate record holds the 72
		// pulsed.
		assertEquals(120, h.getListDaysTotal().get(0).getTotalStpe());
		assertEquals(72, h.getListHeartRateData().get(0).getHeartRate());
		assertEquals(9, (int) heard.last("onSynchStateChange", 1));
	}

	/** The calorie came in whole kcal: 493 tenths gave 49.0. */
	@Test
	public void reportsRealTimeStepsAndBattery() {
		tm.registerRealTimeDataListner(heard.as(RealTimeDataListner.class));
		band.setBattery(64);
		band.walk(1234);
		// getBatteryLevel returns true; the level itself arrives later through onGotBatteryLevel.
		assertTrue(tm.getBatteryLevel());
		assertTrue(waitFor(() -> heard.has("onGotBatteryLevel") && heard.has("onRealTimeData")
				&& heard.<RealTimeData>last("onRealTimeData", 1).getSteps() == 1234, 3000));
		RealTimeData rt = heard.last("onRealTimeData", 1);
		assertEquals(49.3f, rt.getCalorie(), 0.001);
		// A distance of 0.86 for 1234 steps.
		assertEquals(0.86f, rt.getDistance(), 0.001);
		assertEquals(64, (int) heard.last("onGotBatteryLevel", 1));
	}

	@Test
	public void remindsOfCallsAndMessages() {
		tm.sendAndroidCallinfo("13800138000", 1);
		tm.sendAndroidMessageInfo(System.currentTimeMillis(), "09:41:00", "Hello", 1, 1);
		assertTrue(waitFor(() -> band.messages().size() == 1 && band.ringing() != null, 3000));
		assertEquals("13800138000", band.ringing());
		assertEquals("Hello", band.messages().get(0).text);
		// The expected minute, 41, matches the "09:41:00" string that was passed in.
		assertEquals(41, band.messages().get(0).minute);
	}

	@Test
	public void passesTheBandsKeysAndHeartRateToThePhone() {
		tm.setRingPhoneListner(heard.as(RingPhoneListner.class));
		tm.setTakePictureListner(heard.as(TakePictureListner.class));
		tm.setMusicListner(heard.as(MusicListner.class));
		tm.setHeartRateValueListener(heard.as(HeartRateValueListener.class));
		band.findPhone(1);
		band.shutter(1);
		band.musicKey(2);
		// Heart rate 75 with one beat interval of 800, which comes back as a one-element interval
		// list.
		band.pulse(75, 800);
		assertTrue(waitFor(() -> heard.has("onNeedRingPhone") && heard.has("onTakePicture") && heard.has("onPlayMusic") && heard.has("onRTHeartRate"), 3000));
		// The band's music key code 2 reaches the listener unchanged.
		assertEquals(2, (int) heard.last("onPlayMusic", 1));
		RTHeartRate hr = heard.last("onRTHeartRate", 1);
		assertEquals(75, hr.getHeartRate());
		assertEquals(Arrays.asList(800), hr.getIntervalList());
	}
}
