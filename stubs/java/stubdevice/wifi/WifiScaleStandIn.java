/*
 * Stand-in for the Wi-Fi body scale, a device: it plays the scale's side of the two
 * provisioning exchanges of cn.belnolix.scalewifi.api.ScaleWiFiConfig, on this machine at the
 * address of a host name given to start() (resolved through stubs/hosts, so no address is fixed
 * here).
 * - AP mode: a TCP server at that address on ScaleWiFiConfig.AP_CONFIG_PORT (the scale is the
 *   gateway of its own hotspot) reads one AP_CONFIG frame and answers with an AP_CONFIG_REPLY frame.
 * - SmartLink mode: a UDP socket on ScaleWiFiConfig.SMART_LINK_PORT, open on every address as a
 *   device on the LAN hears the router's broadcasts, decodes SMART_LINK datagrams and answers each
 *   with a SMART_LINK_ACK datagram sent to the sender's address on
 *   ScaleWiFiConfig.SMART_LINK_REPLY_PORT.
 * The frames are decoded here on their own, from the wire format written in ScaleWiFiConfig's
 * class comment. The answer is worked out from what arrived: with setRouter(ssid, password)
 * the scale only sees that router, so another SSID gets "router not found" and another
 * password "wrong password"; without it any credentials are taken. setSilent(true) makes the
 * scale read but never answer (the app then times out). The last SSID, password and BSSID
 * received are kept for tests.
 */
package stubdevice.wifi;

import cn.belnolix.scalewifi.api.ScaleWiFiConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public final class WifiScaleStandIn {

	public static final int STATUS_OK = 0x00;
	public static final int STATUS_WRONG_PASSWORD = 0x01;
	public static final int STATUS_ROUTER_NOT_FOUND = 0x02;
	public static final int STATUS_BAD_FRAME = 0x03;

	private static final int HEAD_0 = 0xA5;
	private static final int HEAD_1 = 0x5A;
	private static final int CMD_AP_CONFIG = 0x01;
	private static final int CMD_AP_CONFIG_REPLY = 0x81;
	private static final int CMD_SMART_LINK = 0x02;
	private static final int CMD_SMART_LINK_ACK = 0x82;
	private static final int SSID_MAX = 32;
	private static final int PASSWORD_MAX = 64;
	private static final int READ_TIMEOUT_MILLIS = 5000;
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private String deviceId;
	private ServerSocket apServer;
	private DatagramSocket smartLinkSocket;
	private Thread apThread;
	private Thread smartLinkThread;
	private volatile boolean running;

	private String routerSsid;
	private String routerPassword;
	private boolean silent;

	private String receivedSsid;
	private String receivedPassword;
	private String receivedBssid;
	private int apRequestCount;
	private int smartLinkRequestCount;

	/**
	 * Starts listening: TCP AP_CONFIG_PORT at the host's address, UDP SMART_LINK_PORT on every address.
	 *
	 * @param host     the scale's host name (an entry of stubs/hosts)
	 * @param deviceId the id the scale reports in its answers (its MAC as text), not empty
	 */
	public synchronized void start(String host, String deviceId) throws IOException {
		if (running) {
			throw new IllegalStateException("already started");
		}
		if (deviceId == null || deviceId.isEmpty() || deviceId.getBytes(UTF_8).length > 255) {
			throw new IllegalArgumentException("deviceId");
		}
		this.deviceId = deviceId;
		receivedSsid = null;
		receivedPassword = null;
		receivedBssid = null;
		apRequestCount = 0;
		smartLinkRequestCount = 0;

		InetAddress address = InetAddress.getByName(host);
		ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		DatagramSocket udp = null;
		try {
			server.bind(new InetSocketAddress(address, ScaleWiFiConfig.AP_CONFIG_PORT));
			udp = new DatagramSocket(null);
			udp.setReuseAddress(true);
			udp.bind(new InetSocketAddress(ScaleWiFiConfig.SMART_LINK_PORT));
		} catch (IOException e) {
			server.close();
			if (udp != null) {
				udp.close();
			}
			throw e;
		}
		apServer = server;
		smartLinkSocket = udp;
		running = true;

		final ServerSocket tcp = server;
		final DatagramSocket datagrams = udp;
		apThread = new Thread(new Runnable() {
			@Override
			public void run() {
				serveAp(tcp);
			}
		}, "WifiScaleStandIn-AP");
		smartLinkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				serveSmartLink(datagrams);
			}
		}, "WifiScaleStandIn-SmartLink");
		apThread.setDaemon(true);
		smartLinkThread.setDaemon(true);
		apThread.start();
		smartLinkThread.start();
	}

	/** Stops listening and closes both sockets. */
	public void stop() {
		Thread ap;
		Thread smartLink;
		synchronized (this) {
			if (!running) {
				return;
			}
			running = false;
			try {
				apServer.close();
			} catch (IOException ignored) {
				// closing anyway
			}
			smartLinkSocket.close();
			ap = apThread;
			smartLink = smartLinkThread;
		}
		try {
			ap.join(2000);
			smartLink.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The only router the scale can see. Null SSID: any credentials are accepted.
	 */
	public synchronized void setRouter(String ssid, String password) {
		routerSsid = ssid;
		routerPassword = password == null ? "" : password;
	}

	/** True: frames are still read and recorded, but never answered. */
	public synchronized void setSilent(boolean silent) {
		this.silent = silent;
	}

	public synchronized String getReceivedSsid() {
		return receivedSsid;
	}

	public synchronized String getReceivedPassword() {
		return receivedPassword;
	}

	/** "aa:bb:cc:dd:ee:ff" as received by SmartLink (all zero: unknown); null for AP mode. */
	public synchronized String getReceivedBssid() {
		return receivedBssid;
	}

	/** Number of well-formed AP_CONFIG frames received. */
	public synchronized int getApRequestCount() {
		return apRequestCount;
	}

	/** Number of well-formed SMART_LINK datagrams received (the app repeats them). */
	public synchronized int getSmartLinkRequestCount() {
		return smartLinkRequestCount;
	}

	private void serveAp(ServerSocket server) {
		while (running) {
			Socket client;
			try {
				client = server.accept();
			} catch (IOException e) {
				return;
			}
			try {
				answerAp(client);
			} catch (IOException e) {
				// the app went away or sent too little within the read timeout
			} finally {
				try {
					client.close();
				} catch (IOException ignored) {
					// nothing more to do
				}
			}
		}
	}

	private void answerAp(Socket client) throws IOException {
		client.setSoTimeout(READ_TIMEOUT_MILLIS);
		DataInputStream in = new DataInputStream(client.getInputStream());
		byte[] head = new byte[5];
		in.readFully(head);
		int status;
		if ((head[0] & 0xFF) != HEAD_0 || (head[1] & 0xFF) != HEAD_1) {
			status = STATUS_BAD_FRAME;
		} else {
			int length = ((head[3] & 0xFF) << 8) | (head[4] & 0xFF);
			byte[] frame = Arrays.copyOf(head, 5 + length + 1);
			in.readFully(frame, 5, length + 1);
			byte[] payload = payload(frame, CMD_AP_CONFIG);
			status = STATUS_BAD_FRAME;
			if (payload != null) {
				try {
					Fields fields = new Fields(payload);
					String ssid = fields.string(1, SSID_MAX);
					String password = fields.string(0, PASSWORD_MAX);
					fields.end();
					synchronized (this) {
						receivedSsid = ssid;
						receivedPassword = password;
						receivedBssid = null;
						apRequestCount++;
					}
					status = judge(ssid, password);
				} catch (RuntimeException e) {
					status = STATUS_BAD_FRAME;
				}
			}
		}
		if (isSilent()) {
			return;
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(status);
		writeDeviceId(reply);
		OutputStream out = client.getOutputStream();
		out.write(frame(CMD_AP_CONFIG_REPLY, reply.toByteArray()));
		out.flush();
	}

	private void serveSmartLink(DatagramSocket socket) {
		byte[] buffer = new byte[1024];
		while (running) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				return;
			}
			byte[] payload = payload(Arrays.copyOf(buffer, packet.getLength()), CMD_SMART_LINK);
			if (payload == null) {
				continue;
			}
			byte[] token;
			String ssid;
			String bssid;
			String password;
			try {
				Fields fields = new Fields(payload);
				token = fields.bytes(4);
				ssid = fields.string(1, SSID_MAX);
				bssid = bssidText(fields.bytes(6));
				password = fields.string(0, PASSWORD_MAX);
				fields.end();
			} catch (RuntimeException e) {
				continue;
			}
			synchronized (this) {
				receivedSsid = ssid;
				receivedPassword = password;
				receivedBssid = bssid;
				smartLinkRequestCount++;
			}
			if (isSilent()) {
				continue;
			}
			ByteArrayOutputStream ack = new ByteArrayOutputStream();
			ack.write(token, 0, token.length);
			ack.write(judge(ssid, password));
			writeDeviceId(ack);
			byte[] frame = frame(CMD_SMART_LINK_ACK, ack.toByteArray());
			try {
				socket.send(new DatagramPacket(frame, frame.length, packet.getAddress(),
						ScaleWiFiConfig.SMART_LINK_REPLY_PORT));
			} catch (IOException e) {
				if (!running) {
					return;
				}
			}
		}
	}

	private synchronized boolean isSilent() {
		return silent;
	}

	private synchronized int judge(String ssid, String password) {
		if (routerSsid == null) {
			return STATUS_OK;
		}
		if (!routerSsid.equals(ssid)) {
			return STATUS_ROUTER_NOT_FOUND;
		}
		return routerPassword.equals(password) ? STATUS_OK : STATUS_WRONG_PASSWORD;
	}

	private void writeDeviceId(ByteArrayOutputStream out) {
		byte[] id = deviceId.getBytes(UTF_8);
		out.write(id.length);
		out.write(id, 0, id.length);
	}

	private static String bssidText(byte[] bssid) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < bssid.length; i++) {
			if (i > 0) {
				text.append(':');
			}
			text.append(String.format(Locale.US, "%02x", bssid[i] & 0xFF));
		}
		return text.toString();
	}

	private static byte[] frame(int command, byte[] payload) {
		byte[] frame = new byte[payload.length + 6];
		frame[0] = (byte) HEAD_0;
		frame[1] = (byte) HEAD_1;
		frame[2] = (byte) command;
		frame[3] = (byte) (payload.length >> 8);
		frame[4] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 5, payload.length);
		frame[frame.length - 1] = (byte) sum(frame, 2, frame.length - 1);
		return frame;
	}

	/** The payload of a whole, well-formed frame with this command; null otherwise. */
	private static byte[] payload(byte[] frame, int command) {
		if (frame.length < 6 || (frame[0] & 0xFF) != HEAD_0 || (frame[1] & 0xFF) != HEAD_1
				|| (frame[2] & 0xFF) != command) {
			return null;
		}
		int length = ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
		if (frame.length != length + 6 || (frame[frame.length - 1] & 0xFF) != (sum(frame, 2, frame.length - 1) & 0xFF)) {
			return null;
		}
		return Arrays.copyOfRange(frame, 5, 5 + length);
	}

	private static int sum(byte[] data, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += data[i] & 0xFF;
		}
		return sum;
	}

	/** Reads a payload field by field; anything short or out of range throws. */
	private static final class Fields {
		private final byte[] data;
		private int position;

		Fields(byte[] data) {
			this.data = data;
		}

		byte[] bytes(int count) {
			if (position + count > data.length) {
				throw new IllegalArgumentException("short payload");
			}
			byte[] bytes = Arrays.copyOfRange(data, position, position + count);
			position += count;
			return bytes;
		}

		String string(int min, int max) {
			int length = bytes(1)[0] & 0xFF;
			if (length < min || length > max) {
				throw new IllegalArgumentException("length " + length);
			}
			return new String(bytes(length), UTF_8);
		}

		void end() {
			if (position != data.length) {
				throw new IllegalArgumentException("trailing bytes");
			}
		}
	}
}
