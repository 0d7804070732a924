package cn.belnolix.scalewifi.api;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import cn.belnolix.scalewifi.api.impl.OnScaleWiFiConfigResultListener;
import cn.belnolix.scalewifi.net.impl.OnDataListener;
import cn.belnolix.scalewifi.net.socket.tcp.SocketClient;

import com.utils.SessionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Random;

/**
 * Hands the router's SSID and password to a Wi-Fi scale, in one of two ways. Only one attempt
 * runs at a time: starting one, or close(), ends the attempt before it. Each attempt reports
 * once through OnScaleWiFiConfigResultListener on the main thread; close() reports nothing.
 *
 * <p>AP mode (apConfig): the phone has joined the scale's own hotspot, so the scale is the
 * hotspot's gateway. Its address is WifiManager.getDhcpInfo().gateway, taken from
 * SessionUtils.appContext because apConfig gets no Context. SocketClient connects to
 * gateway:AP_CONFIG_PORT, sends one AP_CONFIG frame and waits for the AP_CONFIG_REPLY frame.
 * Success only on status OK; a refusal, a malformed reply, a connect or send failure, or no
 * reply within 15 s is a failure.
 *
 * <p>SmartLink mode (smartLinkConfig): the phone is on the router and the scale listens on the
 * LAN. A UDP socket bound to the phone's own address (DhcpInfo.ipAddress) on
 * SMART_LINK_REPLY_PORT sends a SMART_LINK frame every 200 ms to the LAN broadcast address
 * (DhcpInfo.ipAddress | ~DhcpInfo.netmask) on SMART_LINK_PORT, for at most 30 s. The scale
 * answers from its own address to the sender's address on SMART_LINK_REPLY_PORT with a
 * SMART_LINK_ACK frame. An ack for this attempt with status OK is success; one with any other
 * status, or none within 30 s, is a failure. Acks for other attempts (another token) are
 * ignored.
 *
 * <p>DhcpInfo holds IPv4 addresses with the first octet in the lowest byte (127.0.0.1 is
 * 0x0100007F). No other address is ever used.
 *
 * <p>Wire format, the same frame for TCP and UDP (one frame per datagram):
 * <pre>
 *  offset  size  field
 *  0       1     0xA5
 *  1       1     0x5A
 *  2       1     command
 *  3       2     payload length N, big-endian
 *  5       N     payload
 *  5+N     1     checksum: sum of bytes 2 .. 4+N (command, length, payload), low 8 bits
 *
 *  command                      payload
 *  0x01 AP_CONFIG        app    ssidLen(1) ssid  pwdLen(1) pwd
 *  0x81 AP_CONFIG_REPLY  scale  status(1) idLen(1) deviceId
 *  0x02 SMART_LINK       app    token(4) ssidLen(1) ssid  bssid(6)  pwdLen(1) pwd
 *  0x82 SMART_LINK_ACK   scale  token(4) status(1) idLen(1) deviceId
 * </pre>
 * Strings are UTF-8: SSID 1..32 bytes, password 0..64 bytes. bssid is the six bytes of
 * "aa:bb:cc:dd:ee:ff", all zero when unknown. token is random per attempt and echoed by the
 * scale. deviceId is the scale's id (its MAC as text). status: 0x00 OK, 0x01 wrong password,
 * 0x02 router not found, 0x03 bad frame.
 */
public class ScaleWiFiConfig {

    /**
     * AP模式：秤热点上的TCP配网端口
     */
    public static final int AP_CONFIG_PORT = 26880;
    /**
     * SmartLink模式：秤在局域网上监听广播的UDP端口
     */
    public static final int SMART_LINK_PORT = 26881;
    /**
     * SmartLink模式：手机接收秤应答的UDP端口
     */
    public static final int SMART_LINK_REPLY_PORT = 26882;

    private static final long AP_CONFIG_TIMEOUT_IN_MILLIS = 15000;//AP模式总超时
    private static final long AP_CONNECT_TIMEOUT_IN_MILLIS = 5000;//AP模式连接超时
    private static final long SMART_LINK_TIMEOUT_IN_MILLIS = 30000;//SmartLink模式总超时
    private static final long SMART_LINK_SEND_PERIOD_IN_MILLIS = 200;//SmartLink广播间隔

    private static final int FRAME_HEAD_0 = 0xA5;
    private static final int FRAME_HEAD_1 = 0x5A;
    private static final int CMD_AP_CONFIG = 0x01;
    private static final int CMD_AP_CONFIG_REPLY = 0x81;
    private static final int CMD_SMART_LINK = 0x02;
    private static final int CMD_SMART_LINK_ACK = 0x82;
    private static final int STATUS_OK = 0x00;

    private static final int SSID_MAX_BYTES = 32;
    private static final int PASSWORD_MAX_BYTES = 64;
    private static final int TOKEN_BYTES = 4;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    /**
     * 当前进行中的配网任务
     */
    private Session session;

    /**
     * AP模式配网
     *
     * @param ssid     路由器SSID
     * @param pwd      路由器密码
     * @param listener 结果回调（主线程）
     * @return 是否已启动配网；false时不会回调
     */
    public boolean apConfig(String ssid, String pwd, OnScaleWiFiConfigResultListener listener) {
        close();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DhcpInfo dhcpInfo = dhcpInfo(SessionUtils.appContext);
        InetAddress scaleAddress = dhcpInfo == null ? null : toInetAddress(dhcpInfo.gateway);
        if (scaleAddress == null
                || !putString(payload, ssid, 1, SSID_MAX_BYTES)
                || !putString(payload, pwd, 0, PASSWORD_MAX_BYTES)) {
            return false;
        }
        ApSession apSession = new ApSession(listener, buildFrame(CMD_AP_CONFIG, payload.toByteArray()));
        synchronized (this) {
            session = apSession;
        }
        if (!apSession.start(scaleAddress.getHostAddress())) {
            close();
            return false;
        }
        mainHandler.postDelayed(apSession.timeoutRunnable, AP_CONFIG_TIMEOUT_IN_MILLIS);
        return true;
    }

    /**
     * SmartLink模式配网（结果总会通过onSmartLinkConfigResult回调，除非先调用了close）
     *
     * @param context  用于获取WifiManager
     * @param password 路由器密码
     * @param bssid    路由器BSSID，未知时可为null
     * @param ssid     路由器SSID
     * @param listener 结果回调（主线程）
     */
    public void smartLinkConfig(Context context, String password, String bssid, String ssid,
                                OnScaleWiFiConfigResultListener listener) {
        close();
        byte[] token = new byte[TOKEN_BYTES];
        random.nextBytes(token);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(token, 0, token.length);
        boolean valid = putString(payload, ssid, 1, SSID_MAX_BYTES);
        byte[] bssidBytes = bssidBytes(bssid);
        payload.write(bssidBytes, 0, bssidBytes.length);
        valid = valid && putString(payload, password, 0, PASSWORD_MAX_BYTES);

        DhcpInfo dhcpInfo = dhcpInfo(context);
        InetAddress localAddress = null;
        InetAddress broadcastAddress = null;
        if (dhcpInfo != null && dhcpInfo.ipAddress != 0) {
            localAddress = toInetAddress(dhcpInfo.ipAddress);
            broadcastAddress = toInetAddress(dhcpInfo.ipAddress | ~dhcpInfo.netmask);
        }

        SmartLinkSession smartLinkSession = new SmartLinkSession(listener,
                buildFrame(CMD_SMART_LINK, payload.toByteArray()), token, localAddress, broadcastAddress);
        synchronized (this) {
            session = smartLinkSession;
        }
        if (!valid || localAddress == null || broadcastAddress == null) {
            post(smartLinkSession, false);
            return;
        }
        smartLinkSession.thread.start();
        mainHandler.postDelayed(smartLinkSession.timeoutRunnable, SMART_LINK_TIMEOUT_IN_MILLIS);
    }

    /**
     * 停止进行中的配网并关闭socket，不回调结果
     */
    public void close() {
        Session old;
        synchronized (this) {
            old = session;
            session = null;
        }
        if (old != null) {
            mainHandler.removeCallbacks(old.timeoutRunnable);
            old.stop();
        }
    }

    /**
     * 在主线程结束任务并回调结果；任务已结束或已被替换时忽略
     */
    private void post(final Session target, final boolean success) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(target, success);
            }
        });
    }

    private void finish(Session target, boolean success) {
        synchronized (this) {
            if (session != target) {
                return;
            }
            session = null;
        }
        mainHandler.removeCallbacks(target.timeoutRunnable);
        target.stop();
        if (target.listener != null) {
            target.report(success);
        }
    }

    private static DhcpInfo dhcpInfo(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    /**
     * DhcpInfo的地址：第一个字节在最低位；0表示没有地址
     */
    private static InetAddress toInetAddress(int address) {
        if (address == 0) {
            return null;
        }
        byte[] bytes = {(byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * 写入长度(1字节)+UTF-8内容
     *
     * @return 长度不在minBytes..maxBytes之间时false
     */
    private static boolean putString(ByteArrayOutputStream out, String value, int minBytes, int maxBytes) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF_8);
        if (bytes.length < minBytes || bytes.length > maxBytes) {
            return false;
        }
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        return true;
    }

    /**
     * "aa:bb:cc:dd:ee:ff"转6字节，无法解析时全0
     */
    private static byte[] bssidBytes(String bssid) {
        byte[] bytes = new byte[6];
        String[] parts = bssid == null ? new String[0] : bssid.split(":");
        if (parts.length != bytes.length) {
            return new byte[6];
        }
        try {
            for (int i = 0; i < bytes.length; i++) {
                if (parts[i].length() != 2) {
                    return new byte[6];
                }
                bytes[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return new byte[6];
        }
        return bytes;
    }

    private static byte[] buildFrame(int cmd, byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = (byte) FRAME_HEAD_0;
        frame[1] = (byte) FRAME_HEAD_1;
        frame[2] = (byte) cmd;
        frame[3] = (byte) (payload.length >> 8);
        frame[4] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        frame[frame.length - 1] = checksum(frame, 2, frame.length - 1);
        return frame;
    }

    private static byte checksum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        return (byte) sum;
    }

    /**
     * @return 首帧的总长度；数据还不完整时0；帧头错误时-1
     */
    private static int frameLength(byte[] data, int length) {
        if ((length > 0 && (data[0] & 0xFF) != FRAME_HEAD_0) || (length > 1 && (data[1] & 0xFF) != FRAME_HEAD_1)) {
            return -1;
        }
        if (length < 5) {
            return 0;
        }
        int total = (((data[3] & 0xFF) << 8) | (data[4] & 0xFF)) + 6;
        return length < total ? 0 : total;
    }

    /**
     * @return 帧的负载；命令字不符或校验和错误时null
     */
    private static byte[] payloadOf(byte[] frame, int total, int cmd) {
        if ((frame[2] & 0xFF) != cmd || frame[total - 1] != checksum(frame, 2, total - 1)) {
            return null;
        }
        return Arrays.copyOfRange(frame, 5, total - 1);
    }

    /**
     * 解析应答负载中offset处的 status(1) idLen(1) deviceId
     *
     * @return status；格式错误时-1
     */
    private static int replyStatus(byte[] payload, int offset) {
        if (payload.length < offset + 2) {
            return -1;
        }
        int idLen = payload[offset + 1] & 0xFF;
        if (idLen == 0 || payload.length != offset + 2 + idLen) {
            return -1;
        }
        return payload[offset] & 0xFF;
    }

    /**
     * 一次配网任务
     */
    private abstract class Session {
        final OnScaleWiFiConfigResultListener listener;

        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                finish(Session.this, false);
            }
        };

        Session(OnScaleWiFiConfigResultListener listener) {
            this.listener = listener;
        }

        abstract void stop();

        abstract void report(boolean success);
    }

    /**
     * AP模式：通过SocketClient连接秤，发送一帧并等待应答帧
     */
    private class ApSession extends Session implements OnDataListener {
        private final SocketClient socketClient = new SocketClient();
        private final byte[] request;
        /**
         * 已收到的应答数据，只在接收线程中使用
         */
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        ApSession(OnScaleWiFiConfigResultListener listener, byte[] request) {
            super(listener);
            this.request = request;
        }

        boolean start(String scaleIP) {
            socketClient.setTimeoutInMillis(AP_CONNECT_TIMEOUT_IN_MILLIS);
            socketClient.setOnDataListener(this);
            return socketClient.connectAsync(scaleIP, AP_CONFIG_PORT);
        }

        @Override
        void stop() {
            socketClient.setOnDataListener(null);
            socketClient.close();
        }

        @Override
        void report(boolean success) {
            listener.onApConfigResult(success);
        }

        @Override
        public void onConnectResult(boolean initState) {
            if (!initState || !socketClient.sendAsync(request)) {
                post(this, false);
            }
        }

        @Override
        public void onConnectTimeout() {
            post(this, false);
        }

        @Override
        public void onConnectError(Exception e) {
            post(this, false);
        }

        @Override
        public void onTimeout(boolean isSend, Long taskId, byte[] data) {
            if (isSend) {
                post(this, false);
            }
        }

        @Override
        public void onError(boolean isSend, Long taskId, Exception e) {
            post(this, false);
        }

        @Override
        public void onResult(boolean isSend, Long taskId, boolean success) {
            // 接收线程每次轮询都会回调，没有数据时为false，不算失败
            if (isSend && !success) {
                post(this, false);
            }
        }

        @Override
        public void onReceiveData(Long taskId, byte[] data) {
            received.write(data, 0, data.length);
            byte[] buffer = received.toByteArray();
            int total = frameLength(buffer, buffer.length);
            if (total == 0) {
                return;//等待剩余数据
            }
            byte[] payload = total < 0 ? null : payloadOf(buffer, total, CMD_AP_CONFIG_REPLY);
            int status = payload == null ? -1 : replyStatus(payload, 0);
            post(this, status == STATUS_OK);
        }
    }

    /**
     * SmartLink模式：在自己的线程里周期广播配网帧并等待秤的确认
     */
    private class SmartLinkSession extends Session implements Runnable {
        final Thread thread = new Thread(this, "ScaleWiFiSmartLink");
        private final byte[] request;
        private final byte[] token;
        private final InetAddress localAddress;
        private final InetAddress broadcastAddress;
        private boolean running = true;
        private DatagramSocket socket;

        SmartLinkSession(OnScaleWiFiConfigResultListener listener, byte[] request, byte[] token,
                         InetAddress localAddress, InetAddress broadcastAddress) {
            super(listener);
            this.request = request;
            this.token = token;
            this.localAddress = localAddress;
            this.broadcastAddress = broadcastAddress;
        }

        @Override
        synchronized void stop() {
            running = false;
            if (socket != null) {
                socket.close();
            }
        }

        private synchronized boolean isRunning() {
            return running;
        }

        @Override
        void report(boolean success) {
            listener.onSmartLinkConfigResult(success);
        }

        @Override
        public void run() {
            DatagramSocket udp = null;
            try {
                udp = new DatagramSocket(null);
                udp.setReuseAddress(true);
                udp.setBroadcast(true);
                udp.bind(new InetSocketAddress(localAddress, SMART_LINK_REPLY_PORT));
                synchronized (this) {
                    if (!running) {
                        return;
                    }
                    socket = udp;
                }
                DatagramPacket out = new DatagramPacket(request, request.length, broadcastAddress, SMART_LINK_PORT);
                byte[] buffer = new byte[512];
                long deadline = System.currentTimeMillis() + SMART_LINK_TIMEOUT_IN_MILLIS;
                while (isRunning() && System.currentTimeMillis() < deadline) {
                    udp.send(out);
                    long next = System.currentTimeMillis() + SMART_LINK_SEND_PERIOD_IN_MILLIS;
                    long wait;
                    while (isRunning() && (wait = next - System.currentTimeMillis()) > 0) {
                        udp.setSoTimeout((int) wait);
                        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                        try {
                            udp.receive(in);
                        } catch (SocketTimeoutException e) {
                            break;//到时间再广播一次
                        }
                        int status = ackStatus(Arrays.copyOf(buffer, in.getLength()));
                        if (status >= 0) {
                            post(this, status == STATUS_OK);
                            return;
                        }
                    }
                }
                post(this, false);
            } catch (IOException e) {
                // stop()关闭socket时也会到这里，此时不再回调
                if (isRunning()) {
                    post(this, false);
                }
            } finally {
                if (udp != null) {
                    udp.close();
                }
            }
        }

        /**
         * @return 本次任务的确认帧的status；不是本次任务的确认帧时-1
         */
        private int ackStatus(byte[] datagram) {
            int total = frameLength(datagram, datagram.length);
            if (total != datagram.length) {
                return -1;
            }
            byte[] payload = payloadOf(datagram, total, CMD_SMART_LINK_ACK);
            if (payload == null || payload.length < TOKEN_BYTES
                    || !Arrays.equals(token, Arrays.copyOf(payload, TOKEN_BYTES))) {
                return -1;
            }
            return replyStatus(payload, TOKEN_BYTES);
        }
    }
}
