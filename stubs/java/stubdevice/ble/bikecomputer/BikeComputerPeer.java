/*
 * Stands for a bike computer of the SDK's framed family (handshake, clock, pairing and battery are
 * FitnessPeer's; the phone never asks it cmd 3). It records each ride as a FIT file and keeps a ride
 * record (history) beside it. Frames as the SDK writes and decodes them:
 *  - cmd 6 key 1 asks for the file list: cmd 7 key 1 [name length][size in bytes 4B][name]... then
 *    cmd 7 key 255;
 *  - cmd 6 key 2 [name length][name] asks for a file: cmd 7 key 2 [length][up to 80 bytes] chunk by
 *    chunk, then cmd 7 key 255;
 *  - cmd 6 key 3 [flags][name length][name] deletes: flag bit 0 the file, bit 1 its ride record;
 *  - cmd 6 key 4 ['E' | 'W'][offset seconds 2B] sets the time zone.
 */
package stubdevice.ble.bikecomputer;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubdevice.ble.FitnessPeer;

public class BikeComputerPeer extends FitnessPeer {

	private static final Charset ASCII = Charset.forName("US-ASCII");

	private final Map<String, byte[]> files = new LinkedHashMap<>();
	private final Set<String> records = new LinkedHashSet<>();
	private volatile Integer zoneSeconds;

	public BikeComputerPeer(String name, String mac) {
		super(name, mac, 2, false, null);
	}

	/** A ride ends: its FIT file and ride record are kept. */
	public synchronized void ride(String fileName, byte[] fit) {
		files.put(fileName, fit.clone());
		records.add(fileName);
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		if (f.cmd != 6) {
			return;
		}
		byte[] v = f.value;
		if (f.key == 1) {
			byte[] list = new byte[0];
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				byte[] name = e.getKey().getBytes(ASCII);
				byte[] entry = cat(be(name.length, 1), be(e.getValue().length, 4), name);
				if (list.length + entry.length > 240) {
					sendContainer(7, key(1, list));
					list = new byte[0];
				}
				list = cat(list, entry);
			}
			if (list.length > 0) {
				sendContainer(7, key(1, list));
			}
			sendContainer(7, key(0xFF));
		} else if (f.key == 2 && v.length >= 1) {
			byte[] fit = files.get(new String(v, 1, v[0] & 0xFF, ASCII));
			for (int i = 0; fit != null && i < fit.length; i += 80) {
				byte[] chunk = Arrays.copyOfRange(fit, i, Math.min(fit.length, i + 80));
				sendContainer(7, key(2, cat(be(chunk.length, 1), chunk)));
			}
			sendContainer(7, key(0xFF));
		} else if (f.key == 3 && v.length >= 2) {
			String name = new String(v, 2, v.length - 2, ASCII);
			if ((v[0] & 1) != 0) {
				files.remove(name);
			}
			if ((v[0] & 2) != 0) {
				records.remove(name);
			}
		} else if (f.key == 4 && v.length == 3) {
			int s = (int) num(v, 1, 2);
			zoneSeconds = v[0] == 'W' ? -s : s;
		}
	}

	public synchronized List<String> files() {
		return new ArrayList<>(files.keySet());
	}

	/** Names of the rides whose record the computer still keeps. */
	public synchronized List<String> records() {
		return new ArrayList<>(records);
	}

	/** The time zone the phone set, in seconds east of UTC, or null. */
	public Integer zoneSeconds() {
		return zoneSeconds;
	}
}
