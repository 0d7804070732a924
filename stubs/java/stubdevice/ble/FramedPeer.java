/*
 * Stands for a BLE device that speaks the framed FD00 protocol (the tracker, arm band, kettlebell,
 * bike computer, boxing bag, hub and the new-protocol scale): the device's half of the transport
 * layer and the app layer, worked out from the wire format.
 *  - Transport packet (at most 20 bytes): [FF][flags][len][payload <= 16][sum], len = the packet's
 *    length, sum = low 8 bits of the sum of all bytes before it. flags 00 = single packet,
 *    80|n = packet n (0..15) of several, C0|n = the last of several; every packet but the last is
 *    a full 20 bytes. The first payload begins with the 2-byte container sequence (big-endian).
 *  - Acknowledgement: [FF][20][06][seqHi][seqLo][sum]; each side acks each container it receives.
 *  - Container: [seq 2][cmd][0x10][key][count][len][value]... further keys of the same cmd follow
 *    as [key][count][len][value]. count: 1 = set, 2 = get.
 * The phone writes packets to FD1A, the device notifies them on FD19. A device subclass answers
 * whole frames in onFrame and sends its own with sendContainer.
 */
package stubdevice.ble;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class FramedPeer extends BlePeer {

	public static final UUID SERVICE = sig(0xFD00);
	public static final UUID NOTIFY = sig(0xFD19);
	public static final UUID WRITE = sig(0xFD1A);

	/** One key of a container: [key][count][len][value]. */
	public static final class Frame {
		public final int cmd;
		public final int key;
		public final int count;
		public final byte[] value;

		public Frame(int cmd, int key, int count, byte[] value) {
			this.cmd = cmd;
			this.key = key;
			this.count = count;
			this.value = value;
		}

		@Override
		public String toString() {
			return "cmd " + cmd + " key " + key + " count " + count + " value " + hex(value);
		}
	}

	private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
	private int rxNext = -1;
	private int txSeq = 0;
	private final List<Frame> frames = Collections.synchronizedList(new ArrayList<Frame>());
	private final List<Integer> acks = Collections.synchronizedList(new ArrayList<Integer>());
	private final List<Integer> sent = Collections.synchronizedList(new ArrayList<Integer>());

	protected FramedPeer(String name, String mac) {
		super(name, mac);
	}

	/** The FD00 service; a subclass adds its other services to this list. */
	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(SERVICE, notifying(NOTIFY), writable(WRITE)));
		return list;
	}

	/** One frame (key) of a container the phone sent; the container is already acknowledged. */
	protected abstract void onFrame(Frame frame);

	/** The phone acknowledged the device's container with this sequence. */
	protected void onAck(int seq) {
	}

	/** Sends one container of keys of one cmd; returns its sequence number. */
	protected final int sendContainer(int cmd, Frame... keys) {
		ByteArrayOutputStream c = new ByteArrayOutputStream();
		int seq;
		synchronized (this) {
			seq = ++txSeq & 0xFFFF;
		}
		c.write(seq >> 8);
		c.write(seq);
		c.write(cmd);
		c.write(0x10);
		for (Frame k : keys) {
			c.write(k.key);
			c.write(k.count);
			c.write(k.value.length);
			c.write(k.value, 0, k.value.length);
		}
		sent.add(seq);
		sendUntilAcked(seq, packets(c.toByteArray()), 5);
		return seq;
	}

	/** Sends the packets, and again every two seconds while the phone has not acknowledged them (a few times). */
	private void sendUntilAcked(final int seq, final List<byte[]> packets, final int triesLeft) {
		for (byte[] packet : packets) {
			send(NOTIFY, packet);
		}
		if (triesLeft > 1) {
			later(2000, new Runnable() {
				@Override
				public void run() {
					if (isConnected() && !acks.contains(seq)) {
						sendUntilAcked(seq, packets, triesLeft - 1);
					}
				}
			});
		}
	}

	/** A key to put in sendContainer (count 1, as a device reports). */
	public static Frame key(int key, byte... value) {
		return new Frame(0, key, 1, value);
	}

	/** Cuts a container into transport packets. */
	public static List<byte[]> packets(byte[] container) {
		List<byte[]> out = new ArrayList<>();
		int n = (container.length + 15) / 16;
		for (int i = 0; i < n; i++) {
			int from = i * 16;
			int len = Math.min(16, container.length - from);
			byte[] p = new byte[len + 4];
			p[0] = (byte) 0xFF;
			p[1] = (byte) (n == 1 ? 0x00 : (i == n - 1 ? 0xC0 : 0x80) | (i & 0x0F));
			p[2] = (byte) p.length;
			System.arraycopy(container, from, p, 3, len);
			p[p.length - 1] = (byte) sum(p, p.length - 1);
			out.add(p);
		}
		return out;
	}

	public static int sum(byte[] b, int len) {
		int s = 0;
		for (int i = 0; i < len; i++) {
			s += b[i] & 0xFF;
		}
		return s & 0xFF;
	}

	/** The frames the phone sent, in order. */
	public List<Frame> frames() {
		synchronized (frames) {
			return new ArrayList<>(frames);
		}
	}

	/** The frames of one cmd/key the phone sent. */
	public List<Frame> frames(int cmd, int key) {
		List<Frame> out = new ArrayList<>();
		for (Frame f : frames()) {
			if (f.cmd == cmd && f.key == key) {
				out.add(f);
			}
		}
		return out;
	}

	/** Sequences of the device's containers that the phone acknowledged. */
	public List<Integer> acks() {
		synchronized (acks) {
			return new ArrayList<>(acks);
		}
	}

	/** Sequences of the containers the device sent. */
	public List<Integer> sent() {
		synchronized (sent) {
			return new ArrayList<>(sent);
		}
	}

	@Override
	protected void onConnected() {
		rx.reset();
		rxNext = -1;
	}

	@Override
	protected final void onWrite(UUID characteristic, byte[] p) {
		if (!WRITE.equals(characteristic)) {
			onOtherWrite(characteristic, p);
			return;
		}
		if (p.length < 4 || (p[0] & 0xFF) != 0xFF || (p[2] & 0xFF) != p.length || (p[p.length - 1] & 0xFF) != sum(p, p.length - 1)) {
			return; // not a good packet: dropped, the phone resends
		}
		int flags = p[1] & 0xFF;
		if ((flags & 0x20) != 0) {
			int seq = ((p[3] & 0xFF) << 8) | (p[4] & 0xFF);
			acks.add(seq);
			onAck(seq);
			return;
		}
		int n = flags & 0x0F;
		boolean multi = (flags & 0x80) != 0;
		if (!multi || n == 0) {
			rx.reset();
		} else if (n != rxNext) {
			rx.reset();
			rxNext = -1;
			return;
		}
		rx.write(p, 3, p.length - 4);
		rxNext = n + 1;
		if (multi && (flags & 0x40) == 0) {
			return;
		}
		rxNext = -1;
		byte[] c = rx.toByteArray();
		rx.reset();
		int seq = ((c[0] & 0xFF) << 8) | (c[1] & 0xFF);
		byte[] ack = {(byte) 0xFF, 0x20, 0x06, (byte) (seq >> 8), (byte) seq, 0};
		ack[5] = (byte) sum(ack, 5);
		send(NOTIFY, ack);
		int cmd = c[2] & 0xFF;
		for (int i = 4; i + 3 <= c.length; ) {
			int len = c[i + 2] & 0xFF;
			if (i + 3 + len > c.length) {
				break;
			}
			Frame f = new Frame(cmd, c[i] & 0xFF, c[i + 1] & 0xFF, Arrays.copyOfRange(c, i + 3, i + 3 + len));
			frames.add(f);
			onFrame(f);
			i += 3 + len;
		}
	}

	/** A write to a characteristic other than FD1A (e.g. FD18); nothing by default. */
	protected void onOtherWrite(UUID characteristic, byte[] value) {
	}
}
