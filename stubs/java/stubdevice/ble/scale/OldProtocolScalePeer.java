/*
 * Stands for a body-fat scale that speaks the old ("OKOK", FC00) protocol. The phone writes
 * frames FE len type ... sum to FC23 (sum = low 8 bits of the sum of all bytes before it); the
 * scale notifies frames FD len type ... sum on FC22.
 *  phone -> scale: 01 time (4-byte local UTC seconds), 03 unit (one byte), 02 user sync
 *    (quantity, then up to three [id height age sex]; id FF = not yet on the scale), 05 edit user
 *    (what, [id height age sex]; the scale weighs for that user from then on), 04 device-info
 *    request, 64 the phone's receipt of a scale frame (the frame's type).
 *  scale -> phone: each accepted command is answered FD 05 64 <command type> sum. 02 stable
 *    weight (x10, 2 bytes), 01 live weight, 05 the user list (4 bytes a user), 03 body data
 *    (21 bytes: id height age sex, weight x10 2B, unit, fat, water, bone, muscle x10 2B each,
 *    BMR 2B, BMI x10 2B, visceral fat 2B), 07 a stored record (local UTC seconds 4B + the
 *    21 bytes of 03), 04 device info. Data longer than 15 bytes goes in blocks: byte 3 holds
 *    (block count << 4 | block number), so the last block has equal nibbles.
 * A user sync frame whose quantity is not 1..3 or does not fit the frame is refused (no answer).
 * Unit codes: the SDK's own (ScaleUser: 00 kg, 01 lb, 02 stone, 03 jin), which the app and
 * ScaleManager.setUnit use for both protocols (the frame comment in ScaleProtocolDecode lists other
 * codes; this scale follows the SDK).
 * The body data is worked out from weight, height, age and sex with common estimates (BMI, Deurenberg
 * body fat, Mifflin-St Jeor BMR), as a scale computes its own.
 */
package stubdevice.ble.scale;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import stubdevice.ble.BlePeer;

public class OldProtocolScalePeer extends BlePeer {

	public static final UUID SERVICE = sig(0xFC00);
	public static final UUID NOTIFY = sig(0xFC22);
	public static final UUID WRITE = sig(0xFC23);

	public static final int UNIT_KG = 0;
	public static final int UNIT_LB = 1;
	public static final int UNIT_ST = 2;
	public static final int UNIT_JIN = 3;

	/** One user the scale keeps: id, height (cm), age, sex (1 male). */
	public static final class User {
		public final int id;
		public final int height;
		public final int age;
		public final int sex;

		public User(int id, int height, int age, int sex) {
			this.id = id;
			this.height = height;
			this.age = age;
			this.sex = sex;
		}
	}

	private final List<User> users = Collections.synchronizedList(new ArrayList<User>());
	private final List<Integer> receipts = Collections.synchronizedList(new ArrayList<Integer>());
	private volatile User current;
	private volatile int unit = UNIT_KG;
	private volatile long clockOffsetSeconds;
	private volatile boolean clockSet;
	private final int battery;

	public OldProtocolScalePeer(String name, String mac) {
		super(name, mac);
		battery = 80;
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = new ArrayList<>();
		list.add(service(SERVICE, notifying(NOTIFY), writable(WRITE)));
		return list;
	}

	public List<User> users() {
		synchronized (users) {
			return new ArrayList<>(users);
		}
	}

	public User currentUser() {
		return current;
	}

	public int unit() {
		return unit;
	}

	public boolean isClockSet() {
		return clockSet;
	}

	public long clockSeconds() {
		return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
	}

	/** Types of the scale's frames whose receipt (FE 05 64 type) the phone sent. */
	public List<Integer> receipts() {
		synchronized (receipts) {
			return new ArrayList<>(receipts);
		}
	}

	@Override
	protected void onWrite(UUID characteristic, byte[] f) {
		if (!WRITE.equals(characteristic) || f.length < 4 || (f[0] & 0xFF) != 0xFE
				|| (f[1] & 0xFF) != f.length || (f[f.length - 1] & 0xFF) != sum(f, f.length - 1)) {
			return;
		}
		int type = f[2] & 0xFF;
		switch (type) {
			case 0x01:
				if (f.length == 8) {
					long t = ((f[3] & 0xFFL) << 24) | ((f[4] & 0xFF) << 16) | ((f[5] & 0xFF) << 8) | (f[6] & 0xFF);
					clockOffsetSeconds = t - System.currentTimeMillis() / 1000;
					clockSet = true;
					answer(type);
				}
				break;
			case 0x03:
				if (f.length == 5 && f[3] >= UNIT_KG && f[3] <= UNIT_JIN) {
					unit = f[3];
					answer(type);
				}
				break;
			case 0x02:
				syncUsers(f);
				break;
			case 0x05:
				if (f.length == 9) {
					User u = new User(f[4] & 0xFF, f[5] & 0xFF, f[6] & 0xFF, f[7] & 0xFF);
					keep(u);
					current = u;
					answer(type);
				}
				break;
			case 0x04:
				sendDeviceInfo();
				break;
			case 0x64:
				receipts.add(f[3] & 0xFF);
				break;
			default:
				break;
		}
	}

	private void syncUsers(byte[] f) {
		int quantity = f[3] & 0xFF;
		if (quantity < 1 || quantity > 3 || 4 + quantity * 4 + 1 > f.length) {
			return; // not a user list this scale understands
		}
		List<User> synced = new ArrayList<>();
		for (int i = 0; i < quantity; i++) {
			int o = 4 + i * 4;
			int id = f[o] & 0xFF;
			if (id == 0xFF) {
				id = freeId();
			}
			User u = new User(id, f[o + 1] & 0xFF, f[o + 2] & 0xFF, f[o + 3] & 0xFF);
			keep(u);
			synced.add(u);
		}
		answer(0x02);
		ByteArrayOutputStream list = new ByteArrayOutputStream();
		for (User u : synced) {
			list.write(u.id);
			list.write(u.height);
			list.write(u.age);
			list.write(u.sex);
		}
		for (User u : users()) {
			if (!synced.contains(u)) {
				list.write(u.id);
				list.write(u.height);
				list.write(u.age);
				list.write(u.sex);
			}
		}
		sendBlocks(0x05, list.toByteArray());
	}

	private int freeId() {
		int id = 1;
		for (User u : users()) {
			id = Math.max(id, u.id + 1);
		}
		return id;
	}

	private void keep(User u) {
		synchronized (users) {
			for (int i = 0; i < users.size(); i++) {
				if (users.get(i).id == u.id) {
					users.set(i, u);
					return;
				}
			}
			users.add(u);
		}
	}

	/** A user the scale already knows (set up on the scale itself). */
	public void addUser(User u) {
		keep(u);
	}

	/** The current user steps on: live weights, the stable weight, then the body data. */
	public void weigh(double impedance, double... kgSteps) {
		for (double kg : kgSteps) {
			int w = shown(kg);
			send(NOTIFY, frame(0x01, (byte) (w >> 8), (byte) w));
		}
		double kg = kgSteps[kgSteps.length - 1];
		int w = shown(kg);
		send(NOTIFY, frame(0x02, (byte) (w >> 8), (byte) w));
		User u = current;
		if (u != null) {
			sendBlocks(0x03, body(u, kg, impedance));
		}
	}

	/** Sends a weighing the scale stored while the phone was away (UTC seconds). */
	public void sendStored(long timeSeconds, User u, double kg, double impedance) {
		long local = timeSeconds + TimeZone.getDefault().getOffset(timeSeconds * 1000) / 1000;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write((int) (local >> 24));
		b.write((int) (local >> 16));
		b.write((int) (local >> 8));
		b.write((int) local);
		byte[] body = body(u, kg, impedance);
		b.write(body, 0, body.length);
		sendBlocks(0x07, b.toByteArray());
	}

	private void sendDeviceInfo() {
		byte[] version = "V1.0,".getBytes();
		byte[] data = new byte[3 + version.length + 6];
		data[0] = (byte) battery;
		data[1] = (byte) unit;
		data[2] = 1;
		System.arraycopy(version, 0, data, 3, version.length);
		send(NOTIFY, frame(0x04, data));
	}

	/** Weight x10 in the unit the scale shows. */
	private int shown(double kg) {
		double v = unit == UNIT_LB ? kg / 0.45359237 : unit == UNIT_ST ? kg / 6.35029318 : unit == UNIT_JIN ? kg * 2 : kg;
		return (int) Math.round(v * 10);
	}

	private byte[] body(User u, double kg, double impedance) {
		double m = u.height / 100.0;
		double bmi = kg / (m * m);
		double fat = Math.max(3, 1.2 * bmi + 0.23 * u.age - 10.8 * (u.sex == 1 ? 1 : 0) - 5.4);
		double lean = kg * (1 - fat / 100);
		double water = lean * 0.73 / kg * 100;
		double bone = lean * 0.05;
		double muscle = lean * 0.52 / kg * 100;
		int bmr = (int) Math.round(10 * kg + 6.25 * u.height - 5 * u.age + (u.sex == 1 ? 5 : -161));
		int visceral = (int) Math.max(1, Math.round(bmi - 13));
		int w = shown(kg);
		int[] tenths = {(int) Math.round(fat * 10), (int) Math.round(water * 10), (int) Math.round(bone * 10),
				(int) Math.round(muscle * 10), bmr, (int) Math.round(bmi * 10), visceral};
		byte[] d = new byte[21];
		d[0] = (byte) u.id;
		d[1] = (byte) u.height;
		d[2] = (byte) u.age;
		d[3] = (byte) u.sex;
		d[4] = (byte) (w >> 8);
		d[5] = (byte) w;
		d[6] = (byte) unit;
		for (int i = 0; i < tenths.length; i++) {
			d[7 + 2 * i] = (byte) (tenths[i] >> 8);
			d[8 + 2 * i] = (byte) tenths[i];
		}
		return d;
	}

	private void answer(int commandType) {
		send(NOTIFY, frame(0x64, (byte) commandType));
	}

	private void sendBlocks(int type, byte[] data) {
		int n = Math.max(1, (data.length + 14) / 15);
		for (int i = 0; i < n; i++) {
			byte[] part = Arrays.copyOfRange(data, i * 15, Math.min(data.length, (i + 1) * 15));
			byte[] block = new byte[part.length + 1];
			block[0] = (byte) (n << 4 | (i + 1));
			System.arraycopy(part, 0, block, 1, part.length);
			send(NOTIFY, frame(type, block));
		}
	}

	private static byte[] frame(int type, byte... data) {
		byte[] f = new byte[data.length + 4];
		f[0] = (byte) 0xFD;
		f[1] = (byte) f.length;
		f[2] = (byte) type;
		System.arraycopy(data, 0, f, 3, data.length);
		f[f.length - 1] = (byte) sum(f, f.length - 1);
		return f;
	}

	private static int sum(byte[] b, int len) {
		int s = 0;
		for (int i = 0; i < len; i++) {
			s += b[i] & 0xFF;
		}
		return s & 0xFF;
	}
}
