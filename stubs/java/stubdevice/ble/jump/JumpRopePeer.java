/*
 * Stands for a smart jump rope, worked out from the SDK's JumpModel: it notifies on FC00/FC25
 * [0x55][0x08][jumps so far 4B][jumping time 2B, 1/1024 s, wrapping at 16 bits], big-endian.
 */
package stubdevice.ble.jump;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubdevice.ble.BlePeer;

public class JumpRopePeer extends BlePeer {

	public static final UUID SERVICE = sig(0xFC00);
	public static final UUID COUNT = sig(0xFC25);

	private int jumps;
	private long time;

	public JumpRopePeer(String name, String mac) {
		super(name, mac);
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(SERVICE, notifying(COUNT)));
		return list;
	}

	/** The rope turns n times in this many seconds; the count goes out. */
	public synchronized void jump(int n, double seconds) {
		jumps += n;
		time += Math.round(seconds * 1024);
		send(COUNT, new byte[]{0x55, 0x08, (byte) (jumps >> 24), (byte) (jumps >> 16), (byte) (jumps >> 8), (byte) jumps,
				(byte) (time >> 8), (byte) time});
	}
}
