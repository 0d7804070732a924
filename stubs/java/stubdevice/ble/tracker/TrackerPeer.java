/*
 * Stands for an activity tracker (wristband) that speaks the SDK's new, framed protocol (FD00;
 * the handshake, clock and battery are FitnessPeer's). It keeps what the phone sets and counts the
 * wearer's steps, sleep and heart rate on its own clock; frames as the SDK writes and decodes them:
 *  - cmd 1 (settings): key 1 message-reminder mask (2 bytes), 2 alarm on/off mask, 3 health
 *    switches, 5 one alarm [seq<<1 | once][HH MM days, or 4-byte local time if once][name,
 *    UTF-16LE], 6 sitting / 7 drinking reminder windows [start1 HH MM][end1][start2][end2][period],
 *    9 body [weight x10 2B][age][height cm][stride cm][sex][step goal 3B], 10 sleep schedule
 *    [auto][sleep HH MM][weekday get-up HH MM][weekend get-up HH MM][2 thresholds], 14 heart-rate
 *    switch, 15 camera mode;
 *  - cmd 2 (from the phone): key 1 call [1 ringing | 0 ended][number], key 2 message [total][type]
 *    [HH MM][text, UTF-8];
 *  - cmd 2 (from the device): key 1 find phone, 2 camera shutter, 3 music key, each [op];
 *  - cmd 1 key 1 (from the device, when real-time reports are on): today's [steps 3B][distance cm
 *    3B][kcal x10 3B];
 *  - cmd 4 key 0 asks for the stored records; they come as cmd 4 keys 1 (per-minute [2n][time 4B]
 *    [steps, kcal x10]...), 5 (sleep, per 5 minutes [n][time][state]...), 6 (day totals [day start
 *    4B][steps 4B][kcal x10 4B]), 2 (heart rate every 10 minutes [n][time][bpm]...) and end with
 *    key 255. Times are the device's local seconds. A synced record is not sent again.
 */
package stubdevice.ble.tracker;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubdevice.ble.FitnessPeer;

public class TrackerPeer extends FitnessPeer {

	/** What one alarm slot holds. */
	public static final class Alarm {
		public final int seq;
		public final boolean once;
		public final int hour;
		public final int minute;
		public final int days;
		public final long localTime;
		public final String name;

		Alarm(int seq, boolean once, int hour, int minute, int days, long localTime, String name) {
			this.seq = seq;
			this.once = once;
			this.hour = hour;
			this.minute = minute;
			this.days = days;
			this.localTime = localTime;
			this.name = name;
		}

		@Override
		public String toString() {
			return "alarm " + seq + (once ? " at " + localTime : " " + hour + ":" + minute + " days " + days) + " " + name;
		}
	}

	/** One message shown on the band. */
	public static final class Message {
		public final int total;
		public final int type;
		public final int hour;
		public final int minute;
		public final String text;

		Message(int total, int type, int hour, int minute, String text) {
			this.total = total;
			this.type = type;
			this.hour = hour;
			this.minute = minute;
			this.text = text;
		}
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Map<Integer, Alarm> alarms = new TreeMap<>();
	private final Map<Integer, int[]> windows = new TreeMap<>();
	private final List<Message> messages = new ArrayList<>();
	private final TreeMap<Long, int[]> minutes = new TreeMap<>();
	private final TreeMap<Long, Integer> sleep = new TreeMap<>();
	private final TreeMap<Long, Integer> heart = new TreeMap<>();
	private volatile int messageMask;
	private volatile int alarmMask;
	private volatile int healthSwitch;
	private volatile int heartRateSwitch;
	private volatile int cameraMode;
	private volatile int[] body;
	private volatile int[] sleepSchedule;
	private volatile String ringing;

	public TrackerPeer(String name, String mac) {
		// reminds: all eight; stored: steps, heart rate, sleep, day totals; has a heart-rate sensor
		super(name, mac, 2, true, new byte[]{0x00, (byte) 0xFF, 0x33, 0x00, 0x01, 0x00});
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		byte[] v = f.value;
		if (f.cmd == 1) {
			switch (f.key) {
				case 1:
					messageMask = (int) num(v, 0, 2);
					break;
				case 2:
					alarmMask = v[0] & 0xFF;
					break;
				case 3:
					healthSwitch = v[0] & 0xFF;
					break;
				case 5:
					alarm(v);
					break;
				case 6:
				case 7:
					windows.put(f.key, unsigned(v));
					break;
				case 9:
					body = new int[]{(int) num(v, 0, 2), v[2] & 0xFF, v[3] & 0xFF, v[4] & 0xFF, v[5] & 0xFF, (int) num(v, 6, 3)};
					break;
				case 10:
					sleepSchedule = unsigned(v);
					break;
				case 14:
					heartRateSwitch = v[0] & 0xFF;
					break;
				case 15:
					cameraMode = v[0] & 0xFF;
					break;
				default:
					break;
			}
		} else if (f.cmd == 2 && f.key == 1 && v.length >= 1) {
			ringing = v[0] == 1 ? new String(v, 1, v.length - 1, UTF8) : null;
		} else if (f.cmd == 2 && f.key == 2 && v.length >= 4) {
			messages.add(new Message(v[0] & 0xFF, v[1] & 0xFF, v[2] & 0xFF, v[3] & 0xFF, new String(v, 4, v.length - 4, UTF8)));
		} else if (f.cmd == 4 && f.key == 0) {
			sendHistory();
		}
	}

	private void alarm(byte[] v) {
		int seq = (v[0] & 0xFF) >> 1;
		boolean once = (v[0] & 1) == 1;
		int textFrom = once ? 5 : 4;
		String name = new String(v, textFrom, v.length - textFrom, Charset.forName("UTF-16LE"));
		if (once) {
			alarms.put(seq, new Alarm(seq, true, -1, -1, 0, num(v, 1, 4), name));
		} else {
			alarms.put(seq, new Alarm(seq, false, v[1] & 0xFF, v[2] & 0xFF, v[3] & 0xFF, 0, name));
		}
	}

	// ---- the wearer ----

	/** The wearer takes steps now (counted in this minute, at most 255 a minute, then the next). */
	public void walk(int steps) {
		synchronized (this) {
			long m = clockSeconds() / 60 * 60;
			while (steps > 0) {
				int[] r = minutes.get(m);
				if (r == null) {
					r = new int[2];
					minutes.put(m, r);
				}
				int add = Math.min(steps, 255 - r[0]);
				r[0] += add;
				r[1] = r[0] * 4 / 10;
				steps -= add;
				m += 60;
			}
		}
		if (isRealTimeOn()) {
			sendRealTime();
		}
	}

	/** The wearer slept with these states, one per 5 minutes, the last ending now. */
	public synchronized void sleep(int... states) {
		long slot = clockSeconds() / 300 * 300 - 300L * states.length;
		for (int s : states) {
			sleep.put(slot, s);
			slot += 300;
		}
	}

	@Override
	protected synchronized void onPulse(int bpm) {
		heart.put(clockSeconds() / 600 * 600, bpm);
	}

	/** The band asks the phone to ring (op 1) or stop (op 0). */
	public void findPhone(int op) {
		sendContainer(2, key(1, (byte) op));
	}

	/** The band's shutter key for the phone's camera. */
	public void shutter(int op) {
		sendContainer(2, key(2, (byte) op));
	}

	/** The band's music key (play/pause, next, ...). */
	public void musicKey(int op) {
		sendContainer(2, key(3, (byte) op));
	}

	@Override
	protected void onRealTimeOn() {
		sendRealTime();
	}

	private void sendRealTime() {
		int steps = 0;
		int kcal = 0;
		synchronized (this) {
			long today = clockSeconds() / 86400 * 86400;
			for (Map.Entry<Long, int[]> e : minutes.tailMap(today).entrySet()) {
				steps += e.getValue()[0];
				kcal += e.getValue()[1];
			}
		}
		int[] b = body;
		int stride = b == null ? 70 : b[3];
		sendContainer(1, key(1, cat(be(steps, 3), be((long) steps * stride, 3), be(kcal, 3))));
	}

	private synchronized void sendHistory() {
		for (byte[] r : runs(minutes, 60, 100)) {
			sendContainer(4, key(1, r));
		}
		for (byte[] r : runs(sleep, 300, 200)) {
			sendContainer(4, key(5, r));
		}
		TreeMap<Long, int[]> days = new TreeMap<>();
		for (Map.Entry<Long, int[]> e : minutes.entrySet()) {
			long day = e.getKey() / 86400 * 86400;
			int[] d = days.get(day);
			if (d == null) {
				d = new int[2];
				days.put(day, d);
			}
			d[0] += e.getValue()[0];
			d[1] += e.getValue()[1];
		}
		for (Map.Entry<Long, int[]> d : days.entrySet()) {
			sendContainer(4, key(6, cat(be(d.getKey(), 4), be(d.getValue()[0], 4), be(d.getValue()[1], 4))));
		}
		for (byte[] r : runs(heart, 600, 200)) {
			sendContainer(4, key(2, r));
		}
		sendContainer(4, key(0xFF));
		minutes.clear();
		sleep.clear();
		heart.clear();
		lastSyncSeconds = clockSeconds();
	}

	/** Records of consecutive slots: [value bytes][start 4B][values]; a minute record counts 2 bytes a slot. */
	private static List<byte[]> runs(TreeMap<Long, ?> slots, long step, int max) {
		List<byte[]> out = new ArrayList<>();
		List<Byte> values = new ArrayList<>();
		long start = 0;
		long next = 0;
		for (Map.Entry<Long, ?> e : slots.entrySet()) {
			if (values.isEmpty() || e.getKey() != next || values.size() >= max) {
				if (!values.isEmpty()) {
					out.add(record(start, values));
				}
				values.clear();
				start = e.getKey();
			}
			Object v = e.getValue();
			if (v instanceof int[]) {
				values.add((byte) ((int[]) v)[0]);
				values.add((byte) ((int[]) v)[1]);
			} else {
				values.add((byte) (int) (Integer) v);
			}
			next = e.getKey() + step;
		}
		if (!values.isEmpty()) {
			out.add(record(start, values));
		}
		return out;
	}

	private static byte[] record(long start, List<Byte> values) {
		byte[] r = new byte[5 + values.size()];
		r[0] = (byte) values.size();
		System.arraycopy(be(start, 4), 0, r, 1, 4);
		for (int i = 0; i < values.size(); i++) {
			r[5 + i] = values.get(i);
		}
		return r;
	}

	private static int[] unsigned(byte[] v) {
		int[] out = new int[v.length];
		for (int i = 0; i < v.length; i++) {
			out[i] = v[i] & 0xFF;
		}
		return out;
	}

	// ---- what a test sees ----

	public synchronized List<Alarm> alarms() {
		return new ArrayList<>(alarms.values());
	}

	public int alarmMask() {
		return alarmMask;
	}

	public int messageMask() {
		return messageMask;
	}

	public int healthSwitch() {
		return healthSwitch;
	}

	public int heartRateSwitch() {
		return heartRateSwitch;
	}

	public int cameraMode() {
		return cameraMode;
	}

	/** The reminder window of cmd 1 key 6 (sitting) or 7 (drinking), or null. */
	public synchronized int[] window(int key) {
		int[] w = windows.get(key);
		return w == null ? null : w.clone();
	}

	/** [weight x10, age, height cm, stride cm, sex, step goal], or null. */
	public int[] body() {
		return body;
	}

	/** The 9 bytes of the sleep schedule, or null. */
	public int[] sleepSchedule() {
		return sleepSchedule;
	}

	/** The number of the call ringing on the band, or null. */
	public String ringing() {
		return ringing;
	}

	public synchronized List<Message> messages() {
		return Collections.unmodifiableList(new ArrayList<>(messages));
	}

	@Override
	public String toString() {
		return "TrackerPeer " + mac() + " alarms " + Arrays.toString(alarms.values().toArray());
	}
}
