/*
 * Stands for a Wi-Fi hub (a gateway the scales report through) configured over BLE with the SDK's
 * framed protocol (handshake, clock and battery are FitnessPeer's; device information 180A:
 * 2A26 firmware, 2A27 hardware, 2A28 software revision, read). The phone asks with cmd 7, the hub
 * answers get and set alike with its current value as cmd 8 of the same key:
 *  1 login [password] -> [0 no password needed | 1 wrong | 2 logged in];
 *  2 password [0] get | [1][need 0/1][password] set -> [0] none | [1][password];
 *  3 Wi-Fi mode [0] | [1][0 AP, 1 STA, 2 AP+STA] -> [mode];
 *  4 station [0] get | [1][ssid len][ssid][auth][encryption][pwd len][pwd] set (the hub then joins
 *    the network if it sees it) -> [ssid len][ssid][auth][encryption][pwd len][pwd];
 *  5 server socket [0][A 0 | B 1] | [1][A|B][protocol+1][role+1][host len][host][port len][port
 *    ASCII] -> [A|B][protocol+1][role+1][host len][host][port len][port];
 *  6 net mode [0] | [1][0 external, 1 internal, 2 4G] -> [mode];
 *  7 remarks [0] | [1][bytes] -> [bytes]; 13 4G APN [0] | [1][bytes] -> cmd 8 key 11 [bytes];
 *  8 IP -> [ip len][ip][mask len][mask][gateway len][gateway];
 *  9 scan -> cmd 8 key 9 packets [total][index 1..total][module][text], the text being the module's
 *    scan report (3 header lines, then "channel,ssid,bssid,auth/encryption,strength%" lines);
 *  10 restart; 11 factory settings; 12 status -> cmd 8 key 10 [0 idle, 1 busy, 2 failed,
 *    3 configured][0 not connected, 1 connected].
 */
package stubdevice.ble.hubconfig;

import android.bluetooth.BluetoothGattService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import stubdevice.ble.FitnessPeer;

public class HubPeer extends FitnessPeer {

	public static final UUID DEVICE_INFO = sig(0x180A);
	public static final UUID FIRMWARE = sig(0x2A26);
	public static final UUID HARDWARE = sig(0x2A27);
	public static final UUID SOFTWARE = sig(0x2A28);
	private static final Charset ASCII = Charset.forName("US-ASCII");

	/** What the hub's radio hears: one line of its scan report. */
	private final List<String[]> around = new ArrayList<>();
	private final String firmware;
	private String password;
	private int mode;
	private int netMode;
	private byte[] station = {1, ' ', 1, 1, 0};
	private final byte[][] sockets = new byte[2][];
	private byte[] remarks;
	private byte[] apn;
	private int config;
	private int connected;
	private final String ip = "192.168.1.23";
	private final String mask = "255.255.255.0";
	private final String gateway = "192.168.1.1";

	public HubPeer(String name, String mac, String firmware) {
		super(name, mac, 2, false, null);
		this.firmware = firmware;
		factory();
	}

	private void factory() {
		password = null;
		mode = 0;
		netMode = 0;
		sockets[0] = sockets[1] = null;
		remarks = "Hub".getBytes(ASCII);
		apn = "internet".getBytes(ASCII);
		config = 0;
		connected = 0;
	}

	/** A network the hub can see: channel, ssid, bssid, "WPA2PSK/AES"-style security, strength %. */
	public synchronized HubPeer network(int channel, String ssid, String bssid, String security, int percent) {
		around.add(new String[]{String.valueOf(channel), ssid, bssid, security, percent + "%"});
		return this;
	}

	@Override
	protected List<BluetoothGattService> services() {
		List<BluetoothGattService> list = super.services();
		list.add(service(DEVICE_INFO, readable(FIRMWARE, firmware.getBytes(ASCII)),
				readable(HARDWARE, "HW-2".getBytes(ASCII)), readable(SOFTWARE, "SW-7".getBytes(ASCII))));
		return list;
	}

	@Override
	protected synchronized void onCommand(Frame f) {
		if (f.cmd != 7) {
			return;
		}
		byte[] v = f.value;
		boolean set = v.length > 0 && v[0] == 1;
		switch (f.key) {
			case 1:
				answer(1, new byte[]{(byte) (password == null ? 0 : password.equals(new String(v, ASCII)) ? 2 : 1)});
				break;
			case 2:
				if (set) {
					password = v[1] == 1 ? new String(v, 2, v.length - 2, ASCII) : null;
				}
				answer(2, password == null ? new byte[]{0} : cat(new byte[]{1}, password.getBytes(ASCII)));
				break;
			case 3:
				if (set) {
					mode = v[1];
				}
				answer(3, new byte[]{(byte) mode});
				break;
			case 4:
				if (set) {
					station = Arrays.copyOfRange(v, 1, v.length);
					join();
				}
				answer(4, station);
				break;
			case 5:
				int ab = v[1] & 1;
				if (set) {
					sockets[ab] = Arrays.copyOfRange(v, 1, v.length);
				}
				if (sockets[ab] != null) {
					answer(5, sockets[ab]);
				}
				break;
			case 6:
				if (set) {
					netMode = v[1];
				}
				answer(6, new byte[]{(byte) netMode});
				break;
			case 7:
				if (set) {
					remarks = Arrays.copyOfRange(v, 1, v.length);
				}
				answer(7, remarks);
				break;
			case 13:
				if (set) {
					apn = Arrays.copyOfRange(v, 1, v.length);
				}
				answer(11, apn);
				break;
			case 8:
				answer(8, cat(text(ip), text(mask), text(gateway)));
				break;
			case 9:
				scan();
				break;
			case 11:
				factory();
				break;
			case 12:
				answer(10, new byte[]{(byte) config, (byte) connected});
				break;
			default:
				break;
		}
	}

	/** The hub tries the station the phone set: it joins when it sees that network. */
	private void join() {
		String ssid = new String(station, 1, station[0], ASCII);
		config = 2;
		connected = 0;
		for (String[] n : around) {
			if (n[1].equals(ssid)) {
				config = 3;
				connected = 1;
			}
		}
	}

	private void scan() {
		StringBuilder report = new StringBuilder("AT+WSCAN\r\nOK\r\nCh,SSID,BSSID,Security,Indicator\r\n");
		for (String[] n : around) {
			report.append(String.join(",", n)).append("\r\n");
		}
		byte[] all = report.toString().getBytes(Charset.forName("UTF-8"));
		int total = (all.length + 79) / 80;
		for (int i = 0; i < total; i++) {
			answer(9, cat(new byte[]{(byte) total, (byte) (i + 1), 0}, Arrays.copyOfRange(all, i * 80, Math.min(all.length, i * 80 + 80))));
		}
	}

	private void answer(int key, byte[] value) {
		sendContainer(8, key(key, value));
	}

	private static byte[] text(String s) {
		return cat(new byte[]{(byte) s.length()}, s.getBytes(ASCII));
	}
}
