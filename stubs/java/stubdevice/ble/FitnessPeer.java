/*
 * Stands for what the SDK's framed fitness devices (tracker, arm band, kettlebell, boxing bag, bike
 * computer, Wi-Fi hub) have in common, worked out from the frames the SDK sends and decodes:
 *  - once the phone switches on FD19 the device reports its transport version (cmd 5 key 1);
 *    version 1 pairs through the system, a higher one by a 6-digit code the device shows;
 *  - cmd 3 key 1 asks what the device supports: [remind hi][remind lo][stored data][bicycle]
 *    [heart][ant]; remind bits 0..7 = call, call number, message, message text, alarm, alarm text,
 *    sitting, drinking; stored-data bits 0..5 = steps, heart rate, cadence, training, sleep, day totals;
 *  - cmd 3 key 2 asks the device clock at its last history sync (4 bytes, local seconds);
 *  - cmd 1 key 8 sets the clock (4 bytes, local seconds = UTC + zone offset), key 4 switches
 *    real-time reports, key 16 asks for pairing mode, key 18 carries the code typed on the phone,
 *    key 17 says the phone takes the pairing as done;
 *  - battery level on 180F/2A19 (read), heart rate on 180D/2A37 (notify: flags, bpm, RR intervals
 *    in 1/1024 s, little-endian) when the device has a heart-rate sensor.
 */
package stubdevice.ble;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

public abstract class FitnessPeer extends FramedPeer {

	public static final UUID HR_SERVICE = sig(0x180D);
	public static final UUID HR_MEASUREMENT = sig(0x2A37);
	public static final UUID BATTERY_SERVICE = sig(0x180F);
	public static final UUID BATTERY_LEVEL = sig(0x2A19);

	protected final int transportVersion;
	private final boolean heartRateSensor;
	private final byte[] support;
	private volatile int battery = 90;
	private volatile long clockOffsetSeconds;
	private volatile boolean clockSet;
	private volatile boolean realTime;
	private volatile boolean pairingMode;
	private volatile boolean paired;
	private volatile String typedCode;
	/** The device clock (local seconds) at its last history sync; 0 before the first. */
	protected volatile long lastSyncSeconds;

	/** support: the 6 bytes cmd 3 key 1 answers with, or null for a device the phone never asks. */
	protected FitnessPeer(String name, String mac, int transportVersion, boolean heartRateSensor, byte[] support) {
		super(name, mac);
		this.transportVersion = transportVersion;
		this.heartRateSensor = heartRateSensor;
		this.support = support;
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = super.services();
		list.add(service(BATTERY_SERVICE, readable(BATTERY_LEVEL, new byte[]{(byte) battery})));
		if (heartRateSensor) {
			list.add(service(HR_SERVICE, notifying(HR_MEASUREMENT)));
		}
		return list;
	}

	/** A frame of a cmd/key this family does not share. */
	protected abstract void onCommand(Frame f);

	@Override
	protected void onNotifyChanged(UUID characteristic, boolean on) {
		if (on && NOTIFY.equals(characteristic)) {
			sendContainer(5, key(1, (byte) transportVersion));
		}
	}

	@Override
	protected void onFrame(Frame f) {
		if (f.cmd == 3 && f.key == 1 && support != null) {
			sendContainer(3, key(1, support));
		} else if (f.cmd == 3 && f.key == 2) {
			sendContainer(3, key(2, be(lastSyncSeconds, 4)));
		} else if (f.cmd == 1 && f.key == 8 && f.value.length == 4) {
			clockOffsetSeconds = num(f.value, 0, 4) - System.currentTimeMillis() / 1000;
			clockSet = true;
		} else if (f.cmd == 1 && f.key == 4 && f.value.length == 1) {
			realTime = f.value[0] == 1;
			if (realTime) {
				onRealTimeOn();
			}
		} else if (f.cmd == 1 && f.key == 16) {
			pairingMode = true;
		} else if (f.cmd == 1 && f.key == 18 && f.value.length == 6) {
			typedCode = new String(f.value, Charset.forName("US-ASCII"));
		} else if (f.cmd == 1 && f.key == 17) {
			paired = true;
			pairingMode = false;
		} else {
			onCommand(f);
		}
	}

	/** Real-time reports were just switched on. */
	protected void onRealTimeOn() {
	}

	// ---- the device ----

	public boolean isClockSet() {
		return clockSet;
	}

	/** The device clock: local seconds (UTC + zone offset) as the phone set it. */
	public long clockSeconds() {
		return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
	}

	/** The clock is set and the phone has acknowledged every container the device sent (an ack heard twice counts once). */
	public boolean settled() {
		return clockSet && new java.util.HashSet<>(acks()).containsAll(sent());
	}

	public boolean isRealTimeOn() {
		return realTime;
	}

	public boolean isPairingMode() {
		return pairingMode;
	}

	public boolean isPaired() {
		return paired;
	}

	/** The pairing code the phone sent, or null. */
	public String typedCode() {
		return typedCode;
	}

	public int battery() {
		return battery;
	}

	/** The battery runs down (or is charged) to level percent. */
	public void setBattery(int level) {
		battery = level;
		setReadValue(BATTERY_LEVEL, new byte[]{(byte) level});
	}

	/** One heart-rate measurement on 2A37: 8-bit bpm and the RR intervals (1/1024 s) since the last. */
	public void pulse(int bpm, int... rr) {
		byte[] m = new byte[2 + 2 * rr.length];
		m[0] = (byte) (rr.length > 0 ? 0x10 : 0x00);
		m[1] = (byte) bpm;
		for (int i = 0; i < rr.length; i++) {
			m[2 + 2 * i] = (byte) rr[i];
			m[3 + 2 * i] = (byte) (rr[i] >> 8);
		}
		onPulse(bpm);
		send(HR_MEASUREMENT, m);
	}

	/** A heart-rate measurement was taken (before it goes out). */
	protected void onPulse(int bpm) {
	}

	// ---- bytes ----

	/** value as n big-endian bytes. */
	public static byte[] be(long value, int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) (value >> (8 * (n - 1 - i)));
		}
		return b;
	}

	/** n big-endian bytes of b from off, unsigned. */
	public static long num(byte[] b, int off, int n) {
		long v = 0;
		for (int i = 0; i < n; i++) {
			v = (v << 8) | (b[off + i] & 0xFF);
		}
		return v;
	}

	/** The concatenation of the given byte arrays. */
	public static byte[] cat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		byte[] out = new byte[n];
		int i = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, out, i, p.length);
			i += p.length;
		}
		return out;
	}
}
