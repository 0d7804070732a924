/*
 * Stands for an activity tracker of the old protocol (FC00), worked out from the SDK's
 * OldProtocolDataAnalyze and AnalyzeFuntion. The band notifies on FC22 (requests, real-time) and
 * FC20 (stored records), the phone answers on FC21; a call is announced on FD00/FD18 (1 ringing,
 * 0 ended). Every frame ends with the low 8 bits of the sum of the bytes before it; the high
 * nibble of byte 0 is a sequence number the phone echoes in its acks (E0 seq 00 sum).
 *  - When the phone switches FC22 on the band asks for the user (01 00), the clock (x2 00) and the
 *    sleep schedule (x7 00 [its schedule, 6 bytes as below]). Answers: E1 00 [weight kg 2B][age][height][height/7][sex][goal 3B]
 *    sum; E2 01 [local seconds 4B] sum; E4 seq 01 [sleep HH MM][weekday get-up HH MM][weekend
 *    get-up HH MM] 0A 28 08 30 00.. sum.
 *  - Real time: D1 0C [steps 3B][distance m 3B][kcal x10 3B] sum on FC22.
 *  - When the phone switches FC20 on the band sends its records: steps as x4 01 [time 4B][steps,
 *    kcal x10 per minute]... with the rest of the same record in x4 02 [steps, kcal]..., then x4 03
 *    (acked); sleep as x5 01 [time 4B][state per 5 minutes]..., then x5 03 (acked); and x6 00 (acked)
 *    to end. Times are the band's local seconds.
 */
package stubdevice.ble.tracker;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubdevice.ble.BlePeer;

public class OldTrackerPeer extends BlePeer {

	public static final UUID SERVICE = sig(0xFC00);
	public static final UUID HISTORY = sig(0xFC20);
	public static final UUID ANSWER = sig(0xFC21);
	public static final UUID DATA = sig(0xFC22);
	public static final UUID CALL_SERVICE = sig(0xFD00);
	public static final UUID CALL = sig(0xFD18);

	private final TreeMap<Long, int[]> minutes = new TreeMap<>();
	private final TreeMap<Long, Integer> sleep = new TreeMap<>();
	private final List<Integer> acks = new ArrayList<>();
	private int seq;
	private volatile long clockOffsetSeconds;
	private volatile boolean clockSet;
	private volatile int[] user;
	private volatile int[] sleepSchedule;
	private volatile boolean ringing;

	public OldTrackerPeer(String name, String mac) {
		super(name, mac);
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(SERVICE, notifying(DATA), notifying(HISTORY), writable(ANSWER)));
		list.add(service(CALL_SERVICE, writable(CALL)));
		return list;
	}

	@Override
	protected void onNotifyChanged(UUID characteristic, boolean on) {
		if (on && DATA.equals(characteristic)) {
			send(DATA, frame(0x01, 0x00));
			send(DATA, frame(next() | 0x02, 0x00));
			int[] s = sleepSchedule == null ? new int[]{21, 30, 8, 0, 9, 30} : sleepSchedule;
			send(DATA, frame(next() | 0x07, 0x00, s));
		} else if (on && HISTORY.equals(characteristic)) {
			sendHistory();
		}
	}

	@Override
	protected synchronized void onWrite(UUID characteristic, byte[] v) {
		if (CALL.equals(characteristic) && v.length == 1) {
			ringing = v[0] == 1;
			return;
		}
		if (!ANSWER.equals(characteristic) || v.length < 4 || (v[v.length - 1] & 0xFF) != sum(v, v.length - 1)) {
			return;
		}
		int type = v[0] & 0xFF;
		if (type == 0xE1 && v.length == 12) {
			user = new int[]{(v[2] & 0xFF) << 8 | (v[3] & 0xFF), v[4] & 0xFF, v[5] & 0xFF, v[6] & 0xFF, v[7] & 0xFF,
					(v[8] & 0xFF) << 16 | (v[9] & 0xFF) << 8 | (v[10] & 0xFF)};
		} else if (type == 0xE2 && v.length == 7) {
			long t = (v[2] & 0xFFL) << 24 | (v[3] & 0xFF) << 16 | (v[4] & 0xFF) << 8 | (v[5] & 0xFF);
			clockOffsetSeconds = t - System.currentTimeMillis() / 1000;
			clockSet = true;
		} else if (type == 0xE4 && v.length == 20) {
			sleepSchedule = new int[]{v[3], v[4], v[5], v[6], v[7], v[8]};
		} else if (type == 0xE0) {
			acks.add(v[1] & 0xFF);
		}
	}

	// ---- the wearer ----

	public long clockSeconds() {
		return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
	}

	/** The wearer takes steps now; with FC22 on the band reports its day totals. */
	public void walk(int steps) {
		int total = 0;
		int kcal = 0;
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
			long today = clockSeconds() / 86400 * 86400;
			for (int[] r : minutes.tailMap(today).values()) {
				total += r[0];
				kcal += r[1];
			}
		}
		int[] u = user;
		int meters = total * (u == null ? 70 : u[2] * 414 / 1000) / 100;
		send(DATA, frame(0xD1, 0x0C, total >> 16, total >> 8, total, meters >> 16, meters >> 8, meters, kcal >> 16, kcal >> 8, kcal));
	}

	/** The wearer slept with these states, one per 5 minutes, the last ending now. */
	public synchronized void sleep(int... states) {
		long slot = clockSeconds() / 300 * 300 - 300L * states.length;
		for (int s : states) {
			sleep.put(slot, s);
			slot += 300;
		}
	}

	private synchronized void sendHistory() {
		List<Long> starts = new ArrayList<>();
		List<List<Integer>> records = new ArrayList<>();
		long next = -1;
		for (Map.Entry<Long, int[]> e : minutes.entrySet()) {
			if (e.getKey() != next || records.get(records.size() - 1).size() >= 28) {
				starts.add(e.getKey());
				records.add(new ArrayList<Integer>());
			}
			records.get(records.size() - 1).add(e.getValue()[0]);
			records.get(records.size() - 1).add(e.getValue()[1]);
			next = e.getKey() + 60;
		}
		for (int i = 0; i < records.size(); i++) {
			List<Integer> r = records.get(i);
			int first = Math.min(12, r.size());
			send(HISTORY, frame(next() | 0x04, 0x01, cat(be(starts.get(i)), r.subList(0, first))));
			if (r.size() > first) {
				send(HISTORY, frame(next() | 0x04, 0x02, toArray(r.subList(first, r.size()))));
			}
		}
		send(HISTORY, frame(next() | 0x04, 0x03));
		List<Integer> states = new ArrayList<>();
		long start = 0;
		next = -1;
		for (Map.Entry<Long, Integer> e : sleep.entrySet()) {
			if ((e.getKey() != next || states.size() >= 13) && !states.isEmpty()) {
				send(HISTORY, frame(next() | 0x05, 0x01, cat(be(start), states)));
				states.clear();
			}
			if (states.isEmpty()) {
				start = e.getKey();
			}
			states.add(e.getValue());
			next = e.getKey() + 300;
		}
		if (!states.isEmpty()) {
			send(HISTORY, frame(next() | 0x05, 0x01, cat(be(start), states)));
		}
		send(HISTORY, frame(next() | 0x05, 0x03));
		send(HISTORY, frame(next() | 0x06, 0x00));
		minutes.clear();
		sleep.clear();
	}

	private synchronized int next() {
		seq = (seq + 1) & 0x0F;
		return seq << 4;
	}

	private static int[] be(long t) {
		return new int[]{(int) (t >> 24), (int) (t >> 16), (int) (t >> 8), (int) t};
	}

	private static int[] cat(int[] head, List<Integer> tail) {
		int[] out = new int[head.length + tail.size()];
		System.arraycopy(head, 0, out, 0, head.length);
		for (int i = 0; i < tail.size(); i++) {
			out[head.length + i] = tail.get(i);
		}
		return out;
	}

	private static int[] toArray(List<Integer> list) {
		return cat(new int[0], list);
	}

	/** [b0][b1][body...][sum]. */
	private static byte[] frame(int b0, int b1, int... body) {
		byte[] f = new byte[3 + body.length];
		f[0] = (byte) b0;
		f[1] = (byte) b1;
		for (int i = 0; i < body.length; i++) {
			f[2 + i] = (byte) body[i];
		}
		f[f.length - 1] = (byte) sum(f, f.length - 1);
		return f;
	}

	private static int sum(byte[] b, int len) {
		int s = 0;
		for (int i = 0; i < len; i++) {
			s += b[i] & 0xFF;
		}
		return s & 0xFF;
	}

	// ---- what a test sees ----

	public boolean isClockSet() {
		return clockSet;
	}

	/** [weight kg, age, height cm, height/7, sex, step goal] as the phone sent them, or null. */
	public int[] user() {
		return user;
	}

	/** [sleep HH, MM, weekday get-up HH, MM, weekend get-up HH, MM] as the phone sent them, or null. */
	public int[] sleepSchedule() {
		return sleepSchedule;
	}

	public boolean isRinging() {
		return ringing;
	}

	/** Sequence numbers the phone acknowledged. */
	public synchronized List<Integer> acks() {
		return new ArrayList<>(acks);
	}
}
