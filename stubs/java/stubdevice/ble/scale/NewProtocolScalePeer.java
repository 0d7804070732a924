/*
 * Stands for a body scale that speaks the new (FD00, framed) protocol. Once the phone switches on
 * FD19 it reports its transport version (cmd 5 key 1). It keeps the phone's clock (cmd 1 key 8,
 * 4-byte local UTC seconds) and takes scale commands (cmd 5 key 1): [08 unit] sets the unit it
 * shows, [04 00] asks for the stored records, [mode 00] sets the weighing mode. Weighing sends
 * real-time weights (cmd 6 key 3: weight x100, 2 bytes) and then the stable record (cmd 6 key 1:
 * weight x100 2B, unit 1B, impedance x10 2B, encrypted impedance 3B, device type 1B), all in the
 * unit the phone set. How a scale encrypts the impedance is not known here: this one sends the
 * impedance x10 in that field too. A stored record (cmd 6 key 2, after a count byte, 13 bytes each): local UTC
 * seconds 4B, weight x100 2B, impedance x10 2B, encrypted impedance 3B, device type 1B, unit 1B.
 * With an advertised id (setAdvertisedId) its manufacturer data is that id, 4 bytes big-endian
 * (the app's DeviceUtils.getDeviceId reads the whole manufacturer data as one number).
 */
package stubdevice.ble.scale;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import stubdevice.ble.FramedPeer;

public class NewProtocolScalePeer extends FramedPeer {

	public static final int UNIT_KG = 0;
	public static final int UNIT_LB = 1;
	public static final int UNIT_ST = 2;
	public static final int UNIT_JIN = 3;

	private final int transportVersion;
	private final int deviceType;
	private volatile int unit = UNIT_KG;
	private volatile int mode = -1;
	private volatile long clockOffsetSeconds;
	private volatile boolean clockSet;
	private final List<byte[]> stored = new ArrayList<>();
	private volatile long advertisedId = -1;

	public NewProtocolScalePeer(String name, String mac) {
		this(name, mac, 1, 1);
	}

	public NewProtocolScalePeer(String name, String mac, int transportVersion, int deviceType) {
		super(name, mac);
		this.transportVersion = transportVersion;
		this.deviceType = deviceType;
	}

	/** The scale's id (e.g. 1001234567) in its advertisements. */
	public NewProtocolScalePeer setAdvertisedId(long id) {
		advertisedId = id;
		return this;
	}

	@Override
	protected byte[] manufacturerData() {
		long id = advertisedId;
		return id < 0 ? null : new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
	}

	public int unit() {
		return unit;
	}

	public int mode() {
		return mode;
	}

	public boolean isClockSet() {
		return clockSet;
	}

	/** The scale's clock: local UTC seconds as the phone set it. */
	public long clockSeconds() {
		return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
	}

	@Override
	protected void onNotifyChanged(UUID characteristic, boolean on) {
		if (on && NOTIFY.equals(characteristic)) {
			sendContainer(5, key(1, (byte) transportVersion));
		}
	}

	@Override
	protected void onFrame(Frame f) {
		if (f.cmd == 1 && f.key == 8 && f.value.length == 4) {
			long t = ((f.value[0] & 0xFFL) << 24) | ((f.value[1] & 0xFF) << 16) | ((f.value[2] & 0xFF) << 8) | (f.value[3] & 0xFF);
			clockOffsetSeconds = t - System.currentTimeMillis() / 1000;
			clockSet = true;
		} else if (f.cmd == 5 && f.key == 1 && f.value.length == 2) {
			int a = f.value[0] & 0xFF;
			if (a == 0x08 && f.value[1] >= 0 && f.value[1] <= 3) {
				unit = f.value[1];
			} else if (a == 0x04 && f.value[1] == 0) {
				sendStored();
			} else {
				mode = a;
			}
		}
	}

	/** The weight as this scale shows it in its unit, x100. */
	private int shown(double kg) {
		double v;
		switch (unit) {
			case UNIT_LB:
				v = kg / 0.45359237;
				break;
			case UNIT_ST:
				v = kg / 6.35029318;
				break;
			case UNIT_JIN:
				v = kg * 2;
				break;
			default:
				v = kg;
		}
		return (int) Math.round(v * 100);
	}

	/** Someone steps on: real-time weights, then the stable record with this impedance (ohm). */
	public void weigh(double impedance, double... kgSteps) {
		for (double kg : kgSteps) {
			int w = shown(kg);
			sendContainer(6, key(3, (byte) (w >> 8), (byte) w));
		}
		double kg = kgSteps[kgSteps.length - 1];
		sendContainer(6, key(1, record(kg, impedance, false)));
	}

	/** Keeps a weighing taken while the phone was away (timeSeconds: UTC seconds). */
	public synchronized void store(long timeSeconds, double kg, double impedance) {
		long local = timeSeconds + TimeZone.getDefault().getOffset(timeSeconds * 1000) / 1000;
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write((int) (local >> 24));
		r.write((int) (local >> 16));
		r.write((int) (local >> 8));
		r.write((int) local);
		byte[] rest = record(kg, impedance, true);
		r.write(rest, 0, rest.length);
		stored.add(r.toByteArray());
	}

	private synchronized void sendStored() {
		ByteArrayOutputStream v = new ByteArrayOutputStream();
		v.write(stored.size());
		for (byte[] r : stored) {
			v.write(r, 0, r.length);
		}
		stored.clear();
		sendContainer(6, key(2, v.toByteArray()));
	}

	private byte[] record(double kg, double impedance, boolean history) {
		int w = shown(kg);
		int imp = (int) Math.round(impedance * 10);
		int enc = imp;
		if (history) {
			return new byte[]{(byte) (w >> 8), (byte) w, (byte) (imp >> 8), (byte) imp,
					(byte) (enc >> 16), (byte) (enc >> 8), (byte) enc, (byte) deviceType, (byte) unit};
		}
		return new byte[]{(byte) (w >> 8), (byte) w, (byte) unit, (byte) (imp >> 8), (byte) imp,
				(byte) (enc >> 16), (byte) (enc >> 8), (byte) enc, (byte) deviceType};
	}
}
