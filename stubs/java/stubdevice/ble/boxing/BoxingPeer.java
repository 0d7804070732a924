/*
 * Stands for a boxing sensor of the SDK's framed family (handshake, clock and battery are
 * FitnessPeer's). Each punch is [type][out ms 2B][back ms 2B][power x100 2B][speed x1000 3B]
 * [distance x1000 3B][local seconds 4B][ms 2B]. With real-time reports on, a punch goes out at
 * once as cmd 1 key 3 [punches so far 2B][punch]; cmd 4 key 0 asks for the stored punches, sent as
 * cmd 4 key 11 [count][punch]... (at most 13 a key), then key 255. Synced punches are not sent again.
 */
package stubdevice.ble.boxing;

import java.util.ArrayList;
import java.util.List;

import stubdevice.ble.FitnessPeer;

public class BoxingPeer extends FitnessPeer {

	private final List<byte[]> stored = new ArrayList<>();
	private int punches;

	public BoxingPeer(String name, String mac) {
		super(name, mac, 2, false, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00});
	}

	/** A punch lands now. */
	public void punch(int type, int outMs, int backMs, double power, double speed, double distance) {
		long ms = System.currentTimeMillis();
		byte[] p = cat(be(type, 1), be(outMs, 2), be(backMs, 2), be(Math.round(power * 100), 2),
				be(Math.round(speed * 1000), 3), be(Math.round(distance * 1000), 3), be(clockSeconds(), 4), be(ms % 1000, 2));
		int n;
		synchronized (this) {
			stored.add(p);
			n = ++punches;
		}
		if (isRealTimeOn()) {
			sendContainer(1, key(3, cat(be(n, 2), p)));
		}
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		if (f.cmd == 4 && f.key == 0) {
			for (int i = 0; i < stored.size(); i += 13) {
				List<byte[]> part = stored.subList(i, Math.min(stored.size(), i + 13));
				byte[] v = be(part.size(), 1);
				for (byte[] p : part) {
					v = cat(v, p);
				}
				sendContainer(4, key(11, v));
			}
			sendContainer(4, key(0xFF));
			stored.clear();
			lastSyncSeconds = clockSeconds();
		}
	}
}
