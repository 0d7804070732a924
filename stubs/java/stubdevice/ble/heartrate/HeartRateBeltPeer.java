/*
 * Stands for a heart-rate chest belt: the standard Heart Rate service (180D/2A37 notify, 8-bit bpm,
 * RR intervals in 1/1024 s) and a store of samples taken every 4 seconds, read over FC00 as the
 * SDK's HeartRateMonitorProtocol expects. Frames end with the low 8 bits of the sum of the bytes
 * before; the high nibble of byte 0 is a sequence number the phone echoes in acks (E0 seq 00 sum).
 * When the phone switches FC20 on the belt asks for the user (01 00 01) and the clock (x2 00), then
 * sends its samples in groups: x8 01 [start, local seconds 4B][bpm]..., x8 02..04 [bpm]..., and
 * x8 05 to close the group (acked); x6 00 ends (acked). The phone answers on FC21: E1 ... (user),
 * E2 01 [local seconds 4B] sum (clock). Sent samples are not sent again.
 */
package stubdevice.ble.heartrate;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import stubdevice.ble.BlePeer;

public class HeartRateBeltPeer extends BlePeer {

	public static final UUID HR_SERVICE = sig(0x180D);
	public static final UUID HR_MEASUREMENT = sig(0x2A37);
	public static final UUID SERVICE = sig(0xFC00);
	public static final UUID HISTORY = sig(0xFC20);
	public static final UUID ANSWER = sig(0xFC21);

	private final TreeMap<Long, Integer> samples = new TreeMap<>();
	private final List<Integer> acks = new ArrayList<>();
	private volatile long clockOffsetSeconds;
	private volatile boolean clockSet;
	private int seq;

	public HeartRateBeltPeer(String name, String mac) {
		super(name, mac);
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(HR_SERVICE, notifying(HR_MEASUREMENT)));
		list.add(service(SERVICE, notifying(HISTORY), writable(ANSWER)));
		return list;
	}

	public long clockSeconds() {
		return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
	}

	public boolean isClockSet() {
		return clockSet;
	}

	public synchronized List<Integer> acks() {
		return new ArrayList<>(acks);
	}

	/** One measurement on 2A37: bpm and the RR intervals (1/1024 s) since the last. */
	public void pulse(int bpm, int... rr) {
		byte[] m = new byte[2 + 2 * rr.length];
		m[0] = (byte) (rr.length > 0 ? 0x10 : 0);
		m[1] = (byte) bpm;
		for (int i = 0; i < rr.length; i++) {
			m[2 + 2 * i] = (byte) rr[i];
			m[3 + 2 * i] = (byte) (rr[i] >> 8);
		}
		send(HR_MEASUREMENT, m);
	}

	/** The belt was worn with these readings, one per 4 seconds, the last taken now. */
	public synchronized void wear(int... bpm) {
		long t = clockSeconds() - 4L * (bpm.length - 1);
		for (int b : bpm) {
			samples.put(t, b);
			t += 4;
		}
	}

	@Override
	protected void onNotifyChanged(UUID characteristic, boolean on) {
		if (!on || !HISTORY.equals(characteristic)) {
			return;
		}
		send(HISTORY, frame(0x01, 0x00));
		send(HISTORY, frame(next() | 0x02, 0x00));
		later(100, new Runnable() {
			@Override
			public void run() {
				sendSamples();
			}
		});
	}

	private synchronized void sendSamples() {
		List<Integer> group = new ArrayList<>();
		long start = 0;
		long expect = -1;
		for (Map.Entry<Long, Integer> e : samples.entrySet()) {
			if (!group.isEmpty() && (e.getKey() != expect || group.size() == 64)) {
				sendGroup(start, group);
				group.clear();
			}
			if (group.isEmpty()) {
				start = e.getKey();
			}
			group.add(e.getValue());
			expect = e.getKey() + 4;
		}
		if (!group.isEmpty()) {
			sendGroup(start, group);
		}
		send(HISTORY, frame(next() | 0x06, 0x00));
		samples.clear();
	}

	private void sendGroup(long start, List<Integer> bpm) {
		int[] first = new int[4 + Math.min(13, bpm.size())];
		first[0] = (int) (start >> 24);
		first[1] = (int) (start >> 16);
		first[2] = (int) (start >> 8);
		first[3] = (int) start;
		for (int i = 4; i < first.length; i++) {
			first[i] = bpm.get(i - 4);
		}
		send(HISTORY, frame(next() | 0x08, 1, first));
		int serial = 2;
		for (int i = 13; i < bpm.size(); i += 17, serial++) {
			List<Integer> part = bpm.subList(i, Math.min(bpm.size(), i + 17));
			int[] b = new int[part.size()];
			for (int j = 0; j < b.length; j++) {
				b[j] = part.get(j);
			}
			send(HISTORY, frame(next() | 0x08, serial, b));
		}
		send(HISTORY, frame(next() | 0x08, 5));
	}

	@Override
	protected synchronized void onWrite(UUID characteristic, byte[] v) {
		if (!ANSWER.equals(characteristic) || v.length < 4 || (v[v.length - 1] & 0xFF) != sum(v, v.length - 1)) {
			return;
		}
		if ((v[0] & 0xFF) == 0xE2 && v.length == 7) {
			long t = (v[2] & 0xFFL) << 24 | (v[3] & 0xFF) << 16 | (v[4] & 0xFF) << 8 | (v[5] & 0xFF);
			clockOffsetSeconds = t - System.currentTimeMillis() / 1000;
			clockSet = true;
		} else if ((v[0] & 0xFF) == 0xE0) {
			acks.add(v[1] & 0xFF);
		}
	}

	private synchronized int next() {
		seq = (seq + 1) & 0x0F;
		return seq << 4;
	}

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
}
