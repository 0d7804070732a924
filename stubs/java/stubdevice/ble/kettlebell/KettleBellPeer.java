/*
 * Stands for a smart kettlebell of the SDK's framed family (handshake, clock, battery and heart-rate
 * notifications are FitnessPeer's). It keeps each training session on its own clock and, when cmd 4
 * key 0 asks, sends each as cmd 4 key 10: [weight kg][user number][number of exercise types]
 * [start 4B][end 4B] then per exercise [type][seconds 2B]; then key 255. Times are the bell's local
 * seconds; a synced session is not sent again.
 */
package stubdevice.ble.kettlebell;

import java.util.ArrayList;
import java.util.List;

import stubdevice.ble.FitnessPeer;

public class KettleBellPeer extends FitnessPeer {

	private final List<byte[]> sessions = new ArrayList<>();

	public KettleBellPeer(String name, String mac) {
		// no reminders; stores sport detail; heart-rate sensor
		super(name, mac, 2, true, new byte[]{0x00, 0x00, 0x01, 0x00, 0x01, 0x00});
	}

	/** A session with this bell and user just ended: exercise type and seconds, pair by pair. */
	public synchronized void train(int weightKg, int user, int... typeAndSeconds) {
		long seconds = 0;
		byte[] items = new byte[0];
		for (int i = 0; i + 1 < typeAndSeconds.length; i += 2) {
			seconds += typeAndSeconds[i + 1];
			items = cat(items, be(typeAndSeconds[i], 1), be(typeAndSeconds[i + 1], 2));
		}
		long end = clockSeconds();
		sessions.add(cat(new byte[]{(byte) weightKg, (byte) user, (byte) (typeAndSeconds.length / 2)},
				be(end - seconds, 4), be(end, 4), items));
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		if (f.cmd == 4 && f.key == 0) {
			for (byte[] s : sessions) {
				sendContainer(4, key(10, s));
			}
			sendContainer(4, key(0xFF));
			sessions.clear();
			lastSyncSeconds = clockSeconds();
		}
	}
}
