/*
 * Stands for a bicycle speed and cadence sensor: the standard Cycling Speed and Cadence service
 * (1816) notifying CSC Measurements on 2A5B: [flags: 1 wheel, 2 crank][cumulative wheel revolutions
 * 4B][last wheel event time 2B][cumulative crank revolutions 2B][last crank event time 2B], all
 * little-endian, times in 1/1024 s and wrapping at 16 bits.
 */
package stubdevice.ble.cadence;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubdevice.ble.BlePeer;

public class CadencePeer extends BlePeer {

	public static final UUID CSC = sig(0x1816);
	public static final UUID MEASUREMENT = sig(0x2A5B);

	private long wheel;
	private int crank;
	private long time;

	public CadencePeer(String name, String mac) {
		super(name, mac);
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(CSC, notifying(MEASUREMENT)));
		return list;
	}

	/** The wheel and the cranks turn this many times in this many seconds; a measurement goes out. */
	public synchronized void pedal(int wheelTurns, int crankTurns, double seconds) {
		wheel += wheelTurns;
		crank += crankTurns;
		time += Math.round(seconds * 1024);
		send(MEASUREMENT, new byte[]{3, (byte) wheel, (byte) (wheel >> 8), (byte) (wheel >> 16), (byte) (wheel >> 24),
				(byte) time, (byte) (time >> 8), (byte) crank, (byte) (crank >> 8), (byte) time, (byte) (time >> 8)});
	}
}
