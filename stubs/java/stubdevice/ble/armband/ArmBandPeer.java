/*
 * Stands for a running arm band of the SDK's framed family (handshake, clock, battery and heart-rate
 * notifications are FitnessPeer's). It counts the wearer's steps and heart rate on its own clock:
 *  - with real-time reports on, each stride report is cmd 1 key 2 [total steps 3B][steps a minute];
 *  - cmd 4 key 0 asks for the stored records: cmd 4 key 9 (steps per 15-minute segment:
 *    [2n][start 4B][minutes of the last segment][steps 2B]... ), key 7 (heart rate every 5
 *    seconds: [n][start 4B][bpm]...), then key 255. Times are the band's local seconds; a synced
 *    record is not sent again.
 */
package stubdevice.ble.armband;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubdevice.ble.FitnessPeer;

public class ArmBandPeer extends FitnessPeer {

	private final TreeMap<Long, Integer> segments = new TreeMap<>();
	private final TreeMap<Long, Integer> heart = new TreeMap<>();
	private int totalSteps;
	private int perMinute;

	public ArmBandPeer(String name, String mac) {
		// no reminders; stores steps and heart rate; heart-rate sensor
		super(name, mac, 2, true, new byte[]{0x00, 0x00, 0x03, 0x00, 0x01, 0x00});
	}

	/** The wearer runs steps now at this cadence (steps a minute). */
	public void run(int steps, int stepsPerMinute) {
		synchronized (this) {
			long seg = clockSeconds() / 900 * 900;
			Integer s = segments.get(seg);
			segments.put(seg, (s == null ? 0 : s) + steps);
			totalSteps += steps;
			perMinute = stepsPerMinute;
		}
		if (isRealTimeOn()) {
			sendStride();
		}
	}

	@Override
	protected void onRealTimeOn() {
		sendStride();
	}

	private void sendStride() {
		byte[] v;
		synchronized (this) {
			v = cat(be(totalSteps, 3), be(perMinute, 1));
		}
		sendContainer(1, key(2, v));
	}

	@Override
	protected synchronized void onPulse(int bpm) {
		heart.put(clockSeconds() / 5 * 5, bpm);
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		if (f.cmd != 4 || f.key != 0) {
			return;
		}
		long now = clockSeconds();
		List<Long> run = new ArrayList<>();
		for (Long seg : segments.keySet()) {
			if (!run.isEmpty() && (seg != run.get(run.size() - 1) + 900 || run.size() == 100)) {
				sendSteps(run, now);
				run.clear();
			}
			run.add(seg);
		}
		if (!run.isEmpty()) {
			sendSteps(run, now);
		}
		List<Byte> bpm = new ArrayList<>();
		long start = 0;
		for (Map.Entry<Long, Integer> e : heart.entrySet()) {
			if (!bpm.isEmpty() && (e.getKey() != start + 5L * bpm.size() || bpm.size() == 200)) {
				sendHeart(start, bpm);
				bpm.clear();
			}
			if (bpm.isEmpty()) {
				start = e.getKey();
			}
			bpm.add((byte) (int) e.getValue());
		}
		if (!bpm.isEmpty()) {
			sendHeart(start, bpm);
		}
		sendContainer(4, key(0xFF));
		segments.clear();
		heart.clear();
		lastSyncSeconds = now;
	}

	private void sendSteps(List<Long> run, long now) {
		long last = run.get(run.size() - 1);
		int lastMinutes = now - last < 900 ? (int) ((now - last) / 60) + 1 : 15;
		byte[] v = cat(be(2 * run.size(), 1), be(run.get(0), 4), be(lastMinutes, 1));
		for (Long seg : run) {
			v = cat(v, be(segments.get(seg), 2));
		}
		sendContainer(4, key(9, v));
	}

	private void sendHeart(long start, List<Byte> bpm) {
		byte[] v = cat(be(bpm.size(), 1), be(start, 4), new byte[bpm.size()]);
		for (int i = 0; i < bpm.size(); i++) {
			v[5 + i] = bpm.get(i);
		}
		sendContainer(4, key(7, v));
	}
}
