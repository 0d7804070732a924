/*
 * Stands for a broadcast body scale: it never connects, it puts each weighing in its
 * advertisements. Manufacturer data (AD type 0xFF): CA, version, data length (11), device id 4B,
 * device type (0 weight scale, 1 body-fat scale), property byte (bit 0: 1 = a finished weighing,
 * 0 = still weighing; bits 1-2: decimals code 0 = one decimal, 1 = none, 2 = two; bits 3-4: unit
 * 0 kg, 1 jin, 2 lb, 3 stone:pound), measuring number, weight 2B, impedance x10 2B, then the XOR
 * of every byte after CA. In stone:pound the weight bytes are stones and pounds x10 (decimals code
 * 1). Each finished weighing gets the next measuring number, and the scale keeps advertising it.
 */
package stubdevice.ble.scale;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

import stubdevice.ble.BlePeer;

public class BroadcastScalePeer extends BlePeer {

	public static final int UNIT_KG = 0;
	public static final int UNIT_JIN = 1;
	public static final int UNIT_LB = 2;
	public static final int UNIT_ST_LB = 3;

	private final long deviceId;
	private final int deviceType;
	private volatile int unit = UNIT_KG;
	private volatile byte[] payload;
	private int measuringNumber;
	/** When set, the checksum byte is sent wrong (a packet spoilt on air). */
	public volatile boolean spoilChecksum;

	public BroadcastScalePeer(String name, String mac, long deviceId, int deviceType) {
		super(name, mac);
		this.deviceId = deviceId;
		this.deviceType = deviceType;
	}

	@Override
	protected List<BluetoothGattService> services() {
		return new ArrayList<>();
	}

	/** The unit chosen with the scale's own button. */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	@Override
	protected byte[] manufacturerData() {
		return payload;
	}

	/** Someone stands on it: a still-weighing packet, then the finished weighing. */
	public synchronized void weigh(double kg, double impedance) {
		payload = packet(kg * 0.97, 0, false);
		advertise();
		payload = packet(kg, impedance, true);
		advertise();
	}

	private byte[] packet(double kg, double impedance, boolean finished) {
		int w;
		int decimals = 0;
		switch (unit) {
			case UNIT_JIN:
				w = (int) Math.round(kg * 2 * 10);
				break;
			case UNIT_LB:
				w = (int) Math.round(kg / 0.45359237 * 10);
				break;
			case UNIT_ST_LB:
				double lb = Math.round(kg / 0.45359237 * 10) / 10.0;
				int st = (int) (lb / 14);
				w = st << 8 | (int) Math.round((lb - st * 14) * 10);
				decimals = 1;
				break;
			default:
				w = (int) Math.round(kg * 10);
		}
		if (finished) {
			measuringNumber = (measuringNumber + 1) & 0xFF;
		}
		int imp = (int) Math.round(impedance * 10);
		byte[] p = {(byte) 0xCA, 0x10, 11, (byte) (deviceId >> 24), (byte) (deviceId >> 16), (byte) (deviceId >> 8),
				(byte) deviceId, (byte) deviceType, (byte) (unit << 3 | decimals << 1 | (finished ? 1 : 0)),
				(byte) measuringNumber, (byte) (w >> 8), (byte) w, (byte) (imp >> 8), (byte) imp, 0};
		int x = 0;
		for (int i = 1; i < p.length - 1; i++) {
			x ^= p[i] & 0xFF;
		}
		p[p.length - 1] = (byte) (spoilChecksum ? x ^ 0x5A : x);
		return p;
	}
}
